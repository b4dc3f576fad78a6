package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galvivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The support mail from Help carries the zipped logs through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class SupportReportTest {

    @Test
    public void theSupportMailAttachesTheLogs() {
        ActivityController<MainActivity> main = MyDataScreens.mainScreen();
        main.get().findViewById(R.id.drawerHelp).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();

        help.findViewById(R.id.layoutWrite).performClick();
        for (int i = 0; i < 40 && shadowOf(help).peekNextStartedActivity() == null; i++) {
            MyDataScreens.idle();
        }
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(help.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Question or issue"));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvivo.provider", attached.get(0).getAuthority());
        assertEquals("report.zip", attached.get(0).getLastPathSegment());
    }
}
