/*
 * Screen for recording which room of a place the user is in. onCreate reads the place id from the
 * intent extras, wires the room picker, leave and save controls, and shows wifi accuracy and the
 * detected room through updateStatus, which runs again on each resume. A room picked in the dialog
 * is held in selectedRoom until saveRoom, triggered by the save button or the accept menu item,
 * resolves it to a room id and feeds a location input for it. Preference 95 tracks tutorial
 * progress across visits.
 */
package com.galvivo.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.AppCheckListener;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.history.RoomTracker;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.LocationInput;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.ui.activitypicker.RoomPickerDialog;

public class PlaceVisitActivity extends android.support.v7.app.AppCompatActivity {
   /**
    * Place whose rooms are being recorded; it stays 0 when the intent carries no id, and onCreate
    * then calls finish.
    */
   long placeId;
   private LinearLayout tutorialLayout;
   private TextView tutorialText;
   private ImageView accuracyIcon;
   private TextView accuracyText;
   private TextView roomText;
   TextView roomInput;
   private RelativeLayout leaveLayout;
   private RelativeLayout saveLayout;
   private ProgressBar progressBar;
   /**
    * Name chosen in the picker, empty until a pick and reset after each save; saveRoom treats
    * empty as nothing to save.
    */
   String selectedRoom = "";

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.placeId = extras.getLong("placeId");
      }

      if(this.placeId == 0L) {
         this.finish();
      }

      this.setContentView(R.layout.place_visit);
      this.tutorialLayout = (LinearLayout)this.findViewById(R.id.layoutTutorial);
      this.tutorialText = (TextView)this.findViewById(R.id.textViewTutorial);
      this.accuracyIcon = (ImageView)this.findViewById(R.id.imageViewAccuracy);
      this.accuracyText = (TextView)this.findViewById(R.id.textViewAccuracy);
      this.findViewById(R.id.imageViewRoom);
      this.roomText = (TextView)this.findViewById(R.id.textViewRoom);
      this.roomInput = (TextView)this.findViewById(R.id.editTextRoom);
      this.leaveLayout = (RelativeLayout)this.findViewById(R.id.layoutLeave);
      this.saveLayout = (RelativeLayout)this.findViewById(R.id.layoutSave);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
      this.progressBar.setScaleY(1.5F);
      // Tutorial state: shown until this screen has been left once (value 2)
      if(AppPreferences.getInt(95) == 0) {
         AppPreferences.setInt(95, 1);
      }

      // Visibility 0 is VISIBLE and 8 is GONE, so the tutorial shows while the value is 0 or 1,
      // meaning the screen has not yet been left.
      if(AppPreferences.getInt(95) < 2) {
         this.tutorialLayout.setVisibility(0);
      } else {
         this.tutorialLayout.setVisibility(8);
      }

      this.roomInput.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            RoomPickerDialog dialog = new RoomPickerDialog(PlaceVisitActivity.this);
            dialog.setSelection(PlaceStore.getPlace(PlaceVisitActivity.this.placeId), null);
            dialog.setIncludeAll(false);
            dialog.setSelectionListener(new AppCheckListener() {
               @Override
               public final void onAppChecked(Contact room, boolean checked) {
                  // Only the picked room's name is kept; saveRoom later resolves it back to an id
                  // for this place.
                  PlaceVisitActivity.this.selectedRoom = room.name;
                  PlaceVisitActivity.this.roomInput.setText(PlaceVisitActivity.this.selectedRoom);
               }
            });
            dialog.show();
         }
      });
      this.leaveLayout.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            // Storing 2 hides the tutorial on later visits; onDestroy stores the same value for
            // any other way out.
            AppPreferences.setInt(95, 2);
            PlaceVisitActivity.this.finish();
         }
      });
      this.saveLayout.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            PlaceVisitActivity.this.saveRoom();
         }
      });
      this.updateStatus();
      android.support.v7.app.ActionBar ab = this.getSupportActionBar();
      if(ab != null) {
         ab.setDisplayHomeAsUpEnabled(true);
         ab.setTitle("Visit " + PlaceStore.getPlaceName(this.placeId));
      }

      if(Build.VERSION.SDK_INT >= 21) {
         Window window = this.getWindow();
         window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
      }

   }

   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.action_add, menu);
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if(id == R.id.action_accept) {
         this.saveRoom();
         return true;
      } else {
         return false;
      }
   }

   public void onResume() {
      super.onResume();
      // Both registrations hold only while the screen is in the foreground, and onPause clears
      // both.
      android.support.design.b.a_2.placeVisitShown = true;
      ActivityRegistry.placeVisitActivity = this;
      this.updateStatus();
   }

   public void onPause() {
      android.support.design.b.a_2.placeVisitShown = false;
      ActivityRegistry.placeVisitActivity = null;
      super.onPause();
   }

   public void onDestroy() {
      AppPreferences.setInt(95, 2);
      super.onDestroy();
   }

   public final void updateStatus() {
      if(DeviceState2.wifiScan != null) {
         // The network count sets the accuracy label: above 10 is good, 6 to 10 is average, 5 or
         // fewer is poor; for example, 8 networks gives average with the one-bar icon.
         if(DeviceState2.wifiScan.networkCount > 10) {
            this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
            this.accuracyText.setText("Good accuracy, many networks visible.");
         } else if(DeviceState2.wifiScan.networkCount > 5) {
            this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
            this.accuracyText.setText("Average accuracy.");
         } else {
            this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
            this.accuracyText.setText("Poor accuracy, not enough networks visible.");
         }
      } else {
         this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
         this.accuracyText.setText("No wifi available");
      }

      String roomName;
      // Spot id 0 means no room is detected; the hint then depends on whether the place already
      // has saved rooms.
      if(PlaceTracker.currentSpotId == 0L) {
         this.roomText.setText("Unknown room");
         Place place = PlaceStore.getPlace(this.placeId);
         if(place != null && place.rooms > 0) {
            this.roomText.setHint("Enter or correct room");
         } else {
            this.roomText.setHint("Enter your current room");
         }
      } else {
         // Confidence is capped at 100, so a proximity of 140 shows as 100%; when MoveTracker
         // reports motion, a moving note replaces it.
         int sb = Math.min(RoomTracker.topProximity, 100);
         roomName = RoomCache.getRoomName(PlaceTracker.currentSpotId);
         // The text starts with a fixed 31-character prefix, and the bold span below depends on
         // that length; StyleSpan(1) is bold and flag 33 is exclusive-exclusive.
         SpannableStringBuilder sb1 = new SpannableStringBuilder();
         sb1.append("Smarter Time thinks you are in ");
         sb1.append(roomName);
         if(MoveTracker.isMoving()) {
            sb1.append(" (moving)");
         } else {
            sb1.append(" (").append(Integer.toString(sb)).append("% confidence)");
         }

         // Bold the room name, which follows the 31-character prefix
         sb1.setSpan(new StyleSpan(1), 31, 31 + roomName.length(), 33);
         this.roomText.setText(sb1);
         this.roomText.setHint("Enter or correct room");
      }

   }

   public final void saveRoom() {
      // With nothing picked, the room field is highlighted instead, so a second save right after a
      // successful one only highlights.
      if(!this.selectedRoom.isEmpty()) {
         // The id is looked up before findOrCreateRoomId so the two can be compared: equal nonzero
         // ids mean the room already existed, and its stored scans for this place are deleted
         // before the new input is processed.
         long existingId = RoomCache.findRoomId(this.placeId, this.selectedRoom);
         ActivityRegistry.setCurrentActivity(this);
         long newId = RoomCache.findOrCreateRoomId(this.placeId, this.selectedRoom);
         if(existingId == newId && newId != 0L) {
            WifiScanManager.deleteActivityScans(this.placeId, newId);
         }

         // The input carries this place and the resolved room id; forceUpdate runs before process.
         LocationInput locationInput = new LocationInput(1, this.placeId, newId, 0L, null);
         locationInput.forceUpdate();
         locationInput.process();
         // The adapter is notified only when one is registered.
         if(ActivityRegistry.adapter != null) {
            ActivityRegistry.adapter.onRoomSaved(RoomCache.getRoom(newId), true);
         }

         this.tutorialText.setText("Great ! Now you can save other rooms, and leave when you are done");
         this.roomInput.clearFocus();
         // Clearing both the field and selectedRoom readies the screen for the next room.
         this.roomInput.setText("");
         this.selectedRoom = "";
      } else {
         AnimationHelper.highlight(this.roomInput);
      }

   }
}
