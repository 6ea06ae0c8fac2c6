/*
 * Shows one form that serves three uses, chosen by the "activityType" extra: "Report" reports
 * another account, "ContactUs" contacts the team, and any other value, including none, sends
 * feedback. onCreate first reads the saved profile and the admin flag from shared preferences. It
 * then fills the fields and, for a report, locks them, and reshapes the form by changing the
 * LinearLayout weights of the e-mail, report-reason and message blocks. A database path is picked
 * once from the activity type. The send button then writes a GetterSetterFeedBack record under a
 * fresh push key at that path, stores a "sent" preference flag and, for feedback only, moves on to
 * MessageList.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;

                                                         public class FeedBackActivity extends AppCompatActivity {
      /**
       * Read from the "admin" preferences file. When false, the report and contact screens hide
       * the message-list card, and the contact screen's list button does nothing.
       */
      boolean isAdmin=false;
/**
 * Kind of reported post from the "post" extra, default 1; 6 labels the report "Thalassemia", 7
 * "Volunteer", and any other value "Donor".
 */
int postType=1;

/**
 * Never null after onCreate: a missing extra becomes a single space, so the equals checks below
 * fall through to the feedback behaviour.
 */
String activityType=" ";
/**
 * Details of the reported account, read from extras only on the Report path.
 */
String reportName=" ",reportPhone=" ",reportBloodGroup=" ",reportDistrict=" ";
                                                                     /**
                                                                      * Filled by loadProfile; each value is the string
                                                                      * "0" when its profile key was never saved.
                                                                      */
                                                                     String userPhone="",userName="",userBloodGroup="",userDistrict="";

EditText phoneField,nameField,messageField,emailField;
ImageView backImage;
Button sendButton,messageListButton;
Spinner reportSpinner;
    /**
     * Starts as the ANDROID_ID; on contact and report sends it is replaced by the typed e-mail
     * before the record is built.
     */
    String messageText="", shortDeviceId="",deviceId="";
    String userEmail="";
 TextView titleText,noticeText;
    DatabaseReference dbReference;
/**
 * Becomes true after a send and is then written out by saveSendMessageFlag.
 */
Boolean messageSent=false;
CardView messageListCard;
public void loadAdminFlag(){
   SharedPreferences sharedPreferences = getSharedPreferences("admin", MODE_PRIVATE);
   isAdmin = sharedPreferences.getBoolean("admin", false);
}
                                                                          /**
                                                                           * Must run before the name and phone fields are
                                                                           * filled and before the report text is composed,
                                                                           * since both read these values.
                                                                           */
                                                                          public void loadProfile(){
                                                                          SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey",
                                                                          MODE_PRIVATE);
                                                                                  userName = sharedPreferences.getString("profileName", "0");
                                                                                  userPhone=sharedPreferences.getString("profilePhoneNum", "0");
                                                                          userBloodGroup=sharedPreferences.getString("profileBloodGroup", "0");
                                                                                  userDistrict=sharedPreferences.getString("profileDistrict", "0");

                                                                                  }

                                                                        /**
                                                                         * apply() writes asynchronously, so the flag may not
                                                                         * be on disk when this returns, although later reads
                                                                         * in this process already see it.
                                                                         */
                                                                        public void saveSendMessageFlag(){
                                                                        SharedPreferences sharedPreferences = getSharedPreferences("sendMessage", MODE_PRIVATE);
                                                                        SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                                                        myEdit.putBoolean("sendMessage", messageSent);
                                                                        myEdit.apply();
                                                                        }
    @SuppressLint("HardwareIds")
    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

sendButton=findViewById(R.id.buttonSend);
        phoneField=findViewById(R.id.phone);
        nameField=findViewById(R.id.name);
        messageField=findViewById(R.id.yourMessage);
        backImage=findViewById(R.id.imageViewBack);
        messageListButton=findViewById(R.id.buttonMessageList);
        emailField=findViewById(R.id.email);
      titleText=findViewById(R.id.textViewTitle);
      messageListCard=findViewById(R.id.cardviewMessageList);
      reportSpinner=findViewById(R.id.spinnerReport);
noticeText=findViewById(R.id.textViewNotice);
        noticeText.setSelected(true);
TextInputLayout messageLayout=findViewById(R.id.messageLayout);
LinearLayout emailLayout=findViewById(R.id.emailLayout);
LinearLayout reportLayut=findViewById(R.id.reportLayput);
// These params are reused later, in the spinner listener and the Report and ContactUs branches.
// The screen starts with the e-mail and report blocks at weight 0 and the message block as laid
// out.
LinearLayout.LayoutParams paramsMessage = (LinearLayout.LayoutParams)    messageLayout.getLayoutParams();
LinearLayout.LayoutParams paramsEmail = (LinearLayout.LayoutParams)    emailLayout.getLayoutParams();
LinearLayout.LayoutParams paramsReport = (LinearLayout.LayoutParams)    reportLayut.getLayoutParams();
paramsEmail.weight = 0;
paramsReport.weight = 0;
emailLayout.setLayoutParams(paramsEmail);
reportLayut.setLayoutParams(paramsReport);
loadProfile();
loadAdminFlag();
postType=getIntent().getIntExtra("post",1);
activityType=getIntent().getStringExtra("activityType");
        if(activityType==null) activityType=" ";

nameField.setText(userName);
        phoneField.setText(userPhone);

        // Report path: the sender's profile goes into the e-mail field, and the reported account
        // into the locked name and phone fields. For example, postType 1 with name "A", group "O+"
        // and district "X" gives "Donor:A ( O+ , X )".
        if (activityType.equals("Report")) {
            reportName  = getIntent().getStringExtra("reportName");
            reportBloodGroup= getIntent().getStringExtra("reportBloodGroup");
            reportDistrict = getIntent().getStringExtra("reportDistrict");
            reportPhone= getIntent().getStringExtra("reportPhoneNum");
         String type="Donor";
         if(postType==6) type="Thalassemia";
         if(postType==7) type="Volunteer";
         String email="ReportBy : "+userName+" "+userBloodGroup+" "+userDistrict+" "+userPhone;
         String name=type+":"+reportName+" ( "+reportBloodGroup+" , "+reportDistrict+" )";
         String phone=reportPhone;
         emailField.setText(email);
         nameField.setText(name);
         phoneField.setText(phone);
         nameField.setEnabled(false);
         phoneField.setEnabled(false);
         titleText.setText("Report/Block this Account ");
         sendButton.setText("Report");
            // The report-reason block takes the space and the free-text message block collapses
            // until "Other" is picked.
            paramsReport.weight = 1;
            paramsMessage.weight=0;
            reportLayut.setLayoutParams(paramsReport);
messageLayout.setLayoutParams(paramsMessage);
if(!isAdmin) messageListCard.setVisibility(View.INVISIBLE);
        }
else if (activityType.equals("ContactUs")) {
// The e-mail block is shown empty so the user types an address; on send that address replaces the
// device id in the record.
paramsEmail.weight = 1;
            emailLayout.setLayoutParams(paramsEmail);
            emailField.setText("");
titleText.setText("Contact Us         ");
 if(!isAdmin) messageListCard.setVisibility(View.INVISIBLE);
        }
        // "Other" clears the message and gives it weight 3 for free text. On the Report path any
        // other reason becomes the message text itself, and the message block stays collapsed.
        reportSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
        int pos, long id) {

        if (reportSpinner.getSelectedItem().
        toString() .equals("Other")) {

                        messageField.setText("");
                        paramsMessage.weight=3;
                        }
        else if(activityType.equals("Report")){

            paramsMessage.weight=0;
        messageField.setText(reportSpinner.getSelectedItem().
        toString() );}
                         // The params are re-applied after every selection, so outside Report a
                         // non-"Other" pick keeps whatever weight the message block already had.
                         messageLayout.setLayoutParams(paramsMessage);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }

                });

      // Runs a fade on the icon and returns to MainActivity; calling finish() first means this
      // screen is not left on the back stack.
      backImage.setOnClickListener(new View.OnClickListener() {
          @Override

          public void onClick(View v) {
              Animation alphaUp = new AlphaAnimation(1.00f,0.20f);
              v.startAnimation(alphaUp);
Intent intent=new Intent(FeedBackActivity.this,MainActivity.class);
          finish();
          startActivity(intent);}
      });
      messageListButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Only non-admins on the contact screen are blocked; everyone else opens the list
              // with the same activityType.
              if((!activityType.equals("ContactUs")||isAdmin)) {
                  Intent intent = new Intent(FeedBackActivity.this, MessageList.class);
                  intent.putExtra("activityType", activityType);
                  finish();
                  startActivity(intent);
              }
          }
      });
        // Contact messages go to MessageZone/ContactUs and reports to MessageZone/Report. Feedback
        // goes under MessageZone/Feedback/<ANDROID_ID>, so each device has its own branch.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
shortDeviceId=deviceId;
        shortDeviceId = shortDeviceId.substring(0, 8);
        if(activityType.equals("ContactUs")) dbReference=FirebaseDatabase.getInstance().getReference("MessageZone/ContactUs");
        else if(!activityType.equals("Report")) dbReference=FirebaseDatabase.getInstance().getReference("MessageZone/Feedback").child(deviceId);
        else dbReference=FirebaseDatabase.getInstance().getReference("MessageZone/Report");


sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name is checked here; the phone and e-mail are sent as typed.
                    if (nameField.getText().toString().length() < 1) {
                        Toast.makeText(FeedBackActivity.this, "Invalid Username !", Toast.LENGTH_LONG).show();
                    } else {
                        // Non-report names get the sender's group and district appended, for
                        // example "Sam" becomes "Sam ( B+ X )"; report names are already composed.
                        if(activityType.equals("Report")) userName = nameField.getText().toString();
                        else userName = nameField.getText().toString()+" ( "+userBloodGroup+" "+userDistrict+" )";
                        userPhone = phoneField.getText().toString();
                        messageText = messageField.getText().toString();
                        userEmail=emailField.getText().toString();
// Day/month/year, a newline, then 24-hour time followed by the AM/PM marker.
String timeDate = DateFormat.format("dd/MM/yyyy\nHH:mm a", new Date().getTime()).toString();
                        // The length is tested before the timestamp is prepended, so the user must
                        // type at least 3 characters.
                        if (messageText.length() < 3)
                            Toast.makeText(FeedBackActivity.this, "Your Message is too short !", Toast.LENGTH_LONG).show();
                        else {
                            // contact and report messages are keyed by the entered e-mail instead of the device id
                            if(activityType.equals("ContactUs")||activityType.equals("Report")) deviceId=userEmail;
                            messageText=timeDate+"\n"+messageText;
                            // push() creates a new unique child key on the client, so each send
                            // adds a record instead of overwriting one.
                            String pushId=dbReference.push().getKey();
                            GetterSetterFeedBack feedback = new GetterSetterFeedBack(deviceId, pushId, userName, userPhone, messageText, "...");
                            dbReference.child(pushId).setValue(feedback);
                            messageField.setText("");
                            messageSent = true;
                            saveSendMessageFlag();
                            // Hiding the button limits the user to one send per opening of this
                            // screen.
                            sendButton.setVisibility(View.INVISIBLE);
                            Toast.makeText(FeedBackActivity.this, "Message Send Successfully !", Toast.LENGTH_LONG).show();
                            // Only feedback senders move straight to MessageList; contact and
                            // report senders stay here.
                            if(!activityType.equals("ContactUs")&&!activityType.equals("Report")) {
                                Intent intent = new Intent(FeedBackActivity.this, MessageList.class);
                                finish();
                                startActivity(intent);
                            }

                        }
                    }
                }
            });

    }

}
