package android.arch.lifecycle;

import android.os.Bundle;

import com.facebook.internal.as;
import com.facebook.internal.at;
import com.facebook.internal.bh;
import com.facebook.internal.bl;
import com.facebook.share.internal.c$1;
import com.facebook.share.model.ShareCameraEffectContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerMediaTemplateContent;
import com.facebook.share.model.ShareMessengerOpenGraphMusicTemplateContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share-bundle builders that stood in t: nothing calls them, and they need some twenty Facebook
 * SDK internals, so this class stays out of the build.
 */
final class ShareBundles {

    /**
     * Dispatches on the runtime type of content and returns null for any type not listed. Every
     * branch starts from createBaseBundle, so the common keys are always present.
     */
    public static Bundle createShareBundle(UUID uuid, ShareContent content, boolean dataErrorsFatal) {
        bl.a(content, "shareContent");
        bl.a(uuid, "callId");
        boolean isLinkContent = content instanceof ShareLinkContent;
        String attachmentUrl = null;
        Bundle bundle = null;
        if (isLinkContent) {
            ShareLinkContent linkContent = (ShareLinkContent) content;
            bundle = createBaseBundle(linkContent, dataErrorsFatal);
            bh.a(bundle, "TITLE", linkContent.b());
            bh.a(bundle, "DESCRIPTION", linkContent.a());
            bh.a(bundle, "IMAGE", linkContent.c());
            bh.a(bundle, "QUOTE", linkContent.d());
            bh.a(bundle, "MESSENGER_LINK", linkContent.h());
            bh.a(bundle, "TARGET_DISPLAY", linkContent.h());
        } else if (content instanceof SharePhotoContent) {
            SharePhotoContent photoContent = (SharePhotoContent) content;
            List photoUrls = c$1.a(photoContent, uuid);
            bundle = createBaseBundle(photoContent, dataErrorsFatal);
            // Bundle's list setters take ArrayList, so the returned List is copied into one.
            bundle.putStringArrayList("PHOTOS", new ArrayList<>(photoUrls));
        } else if (content instanceof ShareVideoContent) {
            ShareVideoContent videoContent = (ShareVideoContent) content;
            // When d() is null, attachmentUrl stays null and is still passed for VIDEO.
            if (videoContent != null && videoContent.d() != null) {
                at attachment = as.a(uuid, videoContent.d().c());
                // The attachment is wrapped in a one-element list for as.a, and its URL is read
                // after that call.
                ArrayList<at> attachments = new ArrayList<>(1);
                attachments.add(attachment);
                as.a(attachments);
                attachmentUrl = attachment.a();
            }
            bundle = createBaseBundle(videoContent, dataErrorsFatal);
            bh.a(bundle, "TITLE", videoContent.b());
            bh.a(bundle, "DESCRIPTION", videoContent.a());
            bh.a(bundle, "VIDEO", attachmentUrl);
        } else if (content instanceof ShareOpenGraphContent) {
            ShareOpenGraphContent openGraphContent = (ShareOpenGraphContent) content;
            try {
                JSONObject actionJson = c$1.a(c$1.a(uuid, openGraphContent), false);
                bundle = createBaseBundle(openGraphContent, dataErrorsFatal);
                // The cast throws ClassCastException if the pair's second value is not a String.
                bh.a(bundle, "PREVIEW_PROPERTY_NAME", (String) c$1.a(openGraphContent.b()).second);
                bh.a(bundle, "ACTION_TYPE", openGraphContent.a().b("og:type"));
                bh.a(bundle, "ACTION", actionJson.toString());
            } catch (JSONException e) {
                // n is thrown with no throws clause, so it is unchecked; callers get it in place
                // of the JSONException.
                throw new com.facebook.n("Unable to create a JSON Object from the provided ShareOpenGraphContent: "
                        + e.getMessage());
            }
        } else if (content instanceof ShareMediaContent) {
            ShareMediaContent mediaContent = (ShareMediaContent) content;
            List mediaInfos = c$1.a(mediaContent, uuid);
            bundle = createBaseBundle(mediaContent, dataErrorsFatal);
            bundle.putParcelableArrayList("MEDIA", new ArrayList<>(mediaInfos));
        } else if (content instanceof ShareCameraEffectContent) {
            ShareCameraEffectContent effectContent = (ShareCameraEffectContent) content;
            // The textures bundle is built from content and uuid before the effect bundle that
            // holds it.
            bundle = createBundle(effectContent, c$1.a(effectContent, uuid), dataErrorsFatal);
        } else if (content instanceof ShareMessengerGenericTemplateContent) {
            bundle = createBundle((ShareMessengerGenericTemplateContent) content, dataErrorsFatal);
        } else if (content instanceof ShareMessengerOpenGraphMusicTemplateContent) {
            bundle = createBundle((ShareMessengerOpenGraphMusicTemplateContent) content, dataErrorsFatal);
        } else if (content instanceof ShareMessengerMediaTemplateContent) {
            bundle = createBundle((ShareMessengerMediaTemplateContent) content, dataErrorsFatal);
        }
        return bundle;
    }

    /**
     * effect_textures is added only for non-null textures, and effect_arguments only when the
     * converted arguments are non-null.
     */
    private static Bundle createBundle(ShareCameraEffectContent content, Bundle textures, boolean dataErrorsFatal) {
        Bundle bundle = createBaseBundle(content, dataErrorsFatal);
        bh.a(bundle, "effect_id", content.a());
        if (textures != null) {
            bundle.putBundle("effect_textures", textures);
        }
        try {
            JSONObject arguments = com.facebook.share.internal.c_2.a(content.b());
            if (arguments != null) {
                bh.a(bundle, "effect_arguments", arguments.toString());
            }
            return bundle;
        } catch (JSONException e) {
            throw new com.facebook.n("Unable to create a JSON Object from the provided CameraEffectArguments: "
                    + e.getMessage());
        }
    }

    /**
     * The three Messenger overloads differ only in type; the cast at the call site picks the
     * overload at compile time.
     */
    private static Bundle createBundle(ShareMessengerGenericTemplateContent content, boolean dataErrorsFatal) {
        Bundle bundle = createBaseBundle((ShareContent) content, dataErrorsFatal);
        try {
            com.facebook.share.internal.f.a(bundle, content);
            return bundle;
        } catch (JSONException e) {
            throw new com.facebook.n("Unable to create a JSON Object from the provided ShareMessengerGenericTemplateContent: "
                    + e.getMessage());
        }
    }

    private static Bundle createBundle(ShareMessengerOpenGraphMusicTemplateContent content, boolean dataErrorsFatal) {
        Bundle bundle = createBaseBundle((ShareContent) content, dataErrorsFatal);
        try {
            com.facebook.share.internal.f.a(bundle, content);
            return bundle;
        } catch (JSONException e) {
            throw new com.facebook.n("Unable to create a JSON Object from the provided ShareMessengerOpenGraphMusicTemplateContent: "
                    + e.getMessage());
        }
    }

    private static Bundle createBundle(ShareMessengerMediaTemplateContent content, boolean dataErrorsFatal) {
        Bundle bundle = createBaseBundle((ShareContent) content, dataErrorsFatal);
        try {
            com.facebook.share.internal.f.a(bundle, content);
            return bundle;
        } catch (JSONException e) {
            throw new com.facebook.n("Unable to create a JSON Object from the provided ShareMessengerMediaTemplateContent: "
                    + e.getMessage());
        }
    }

    /**
     * DATA_FAILURES_FATAL is always written. FRIENDS is added only when bh.a(friendIds) is false,
     * and HASHTAG only for a non-null hashtag.
     */
    private static Bundle createBaseBundle(ShareContent content, boolean dataErrorsFatal) {
        Bundle bundle = new Bundle();
        bh.a(bundle, "LINK", content.h());
        bh.a(bundle, "PLACE", content.j());
        bh.a(bundle, "PAGE", content.k());
        bh.a(bundle, "REF", content.l());
        bundle.putBoolean("DATA_FAILURES_FATAL", dataErrorsFatal);
        List friendIds = content.i();
        if (!bh.a(friendIds)) {
            bundle.putStringArrayList("FRIENDS", new ArrayList<>(friendIds));
        }
        ShareHashtag hashtag = content.m();
        if (hashtag != null) {
            bh.a(bundle, "HASHTAG", hashtag.a());
        }
        return bundle;
    }
}
