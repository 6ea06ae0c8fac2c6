/*
 * Shows a list of feedback, contact or report messages read from the Firebase Realtime Database,
 * and lets an admin reply to any of them. onCreate picks the node from the "activityType" extra;
 * any other value means the current device's own feedback node. loadMessages then attaches one
 * live listener that rebuilds the list and adapter on every change. An admin in feedback mode goes
 * through loadFeedbackWithReplies instead, which watches every device's feedback and gathers each
 * device's messages with one-time reads. Only one live listener is kept at a time: each load
 * removes the previous one first, and onDestroy removes the last.
 */
package com.welvavik.plasma.donation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MessageList extends AppCompatActivity {


    ListView listView;
    ImageView backImage;
    Button feedbackButton;
    /**
     * Backing list for the adapter; list positions index straight into it, so it is cleared and
     * refilled in place rather than replaced.
     */
    ArrayList<GetterSetterFeedBack> feedbackItems;
    String deviceId,activityType;

    /**
     * dbReference is the node that loads read, and both the reply handler and
     * loadFeedbackWithReplies reassign it. listenedReference remembers which node messageListener
     * was attached to, so the listener can still be detached after dbReference moves.
     */
    DatabaseReference dbReference ,listenedReference;
    ValueEventListener messageListener;
    ProgressDialog progressDialog;
    /**
     * showUnrepliedOnly starts false and is only ever set to true, by the admin Filter button, so
     * every later admin feedback reload keeps the filter.
     */
    Boolean isAdminSession,showUnrepliedOnly=false;
    /**
     * Static copy of the admin flag, refreshed each time loadAdminStatus runs.
     */
    public static boolean isAdmin;

    /**
     * Reads the flag from the "admin" preferences file, defaulting to false when it was never
     * written.
     */
    public void loadAdminStatus(){
        SharedPreferences preferences = getSharedPreferences("admin",MODE_PRIVATE);
        isAdminSession = preferences.getBoolean("admin", false);
        isAdmin = isAdminSession;
    }

    /**
     * Relies on listenedReference being set whenever messageListener is non-null; the two load
     * methods always assign them together.
     */
    public void removeMessageListener(){
        if(messageListener!=null)
            listenedReference.removeEventListener(messageListener);
    }



    /**
     * Shows the progress dialog, then branches. An admin outside the ContactUs and Report types
     * gets the all-devices feedback view; everyone else gets a live listener on dbReference.
     * Whichever callback fires first closes the dialog.
     */
    public void loadMessages(){
        progressDialog.show();

        if(isAdminSession==true && !activityType.equals("ContactUs") && !activityType.equals("Report"))
            loadFeedbackWithReplies();
        else {
            feedbackItems.clear();
            // Detaching before re-attaching keeps a repeated call, such as the reload after a
            // reply, from leaving two listeners that both rebuild the list.
            removeMessageListener();
            listenedReference=dbReference;
            messageListener=dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The callback runs again on every change to the node, so the list is rebuilt from
                // scratch each time.
                feedbackItems.clear();
                Iterator<DataSnapshot> items = snapshot.getChildren().iterator();
                while (items.hasNext()){
                    DataSnapshot item = items.next();
                    GetterSetterFeedBack gsf = item.getValue(GetterSetterFeedBack.class);
                    feedbackItems.add(gsf);
                }
                progressDialog.dismiss();
                // Reverses the order in which the snapshot delivered the children, so the last one
                // comes first, and sets a new adapter over the same list.
                Collections.reverse(feedbackItems);
                FeedbackListAdapter feedbackListAdapter = new FeedbackListAdapter(MessageList.this, feedbackItems);
                listView.setAdapter(feedbackListAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(MessageList.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        }


    }

    /**
     * Points dbReference at the root of all feedback, whose children are per-device nodes. The
     * live outer listener lists the device keys, and a one-time read for each key collects that
     * device's messages into feedbackItems. The list is shown only when the number of finished
     * reads equals the number of device keys. With three devices, for example, the adapter is set
     * after the third read returns, whatever order the reads finish in.
     */
    public void loadFeedbackWithReplies() {
        dbReference =  FirebaseDatabase.getInstance().getReference("MessageZone/Feedback");
        feedbackItems.clear();

        //LOAD THE FEEDBACK KEYS AT FIRST --------------

        removeMessageListener();
        listenedReference=dbReference;
        messageListener=dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Uses a one-element array because the anonymous inner listeners can only capture
                // effectively final locals but must bump a shared counter. Each outer change
                // starts a fresh counter.
                int[] count={0};
                feedbackItems.clear();
                // With no device keys, no inner read starts and the completion check below never
                // runs, so the dialog has to be closed here.
                if(snapshot.getChildrenCount()==0)
                    progressDialog.dismiss();

                Iterator<DataSnapshot> items = snapshot.getChildren().iterator();

                while (items.hasNext()){
                    DataSnapshot fItem = items.next();

                    if(fItem.getKey()==null)
                        continue;

                    //LOAD THE MESSAGES STORED UNDER THIS KEY----------

                    dbReference.child(fItem.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot replySnapshot) {

                            Iterator<DataSnapshot> replyItems = replySnapshot.getChildren().iterator();

                            while (replyItems.hasNext()){
                                DataSnapshot replyItem = replyItems.next();
                                GetterSetterFeedBack gsf = replyItem.getValue(GetterSetterFeedBack.class);

                                // With the filter on, only messages whose reply is still the
                                // literal "..." are kept.
                                if(showUnrepliedOnly==true && !gsf.getReply().equals("..."))
                                    continue;

                                feedbackItems.add(gsf);
                            }

                            // Counts this device's read as finished, whether or not any of its
                            // messages passed the filter.
                            count[0]++;

                            // show the list once the messages of every key have been loaded
                            if(count[0]==snapshot.getChildrenCount()){
                                // Reverses the merged list, whose order follows which device reads
                                // finished first.
                                Collections.reverse(feedbackItems);
                                FeedbackListAdapter feedbackListAdapter = new FeedbackListAdapter(MessageList.this, feedbackItems);
                                listView.setAdapter(feedbackListAdapter);
                                progressDialog.dismiss();

                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressDialog.dismiss();
                            Toast.makeText(MessageList.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });



                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(MessageList.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }


    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        // A missing extra becomes a single space, so the equals checks below cannot hit null and
        // the screen falls through to the device's own feedback.
        activityType= getIntent().getStringExtra("activityType");
        if(activityType==null)
            activityType=" ";

        listView=findViewById(R.id.listView);
        feedbackItems=new ArrayList<>();
        // ANDROID_ID keys this device's own feedback node; the admin view reads the same level of
        // keys as device nodes.
        deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if(activityType.equals("ContactUs"))
            dbReference=  FirebaseDatabase.getInstance().getReference("MessageZone/ContactUs");
        else if(activityType.equals("Report"))
            dbReference=  FirebaseDatabase.getInstance().getReference("MessageZone/Report");
        else
            dbReference=  FirebaseDatabase.getInstance().getReference("MessageZone/Feedback").child(deviceId);

        backImage=findViewById(R.id.imageViewBack);
        feedbackButton=findViewById(R.id.buttonFeedback);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Admin status must be loaded before loadMessages, which branches on it.
        loadAdminStatus();
        loadMessages();
        if(isAdminSession)
            feedbackButton.setText("Filter");


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(buttonClick);
                Intent intent = new Intent(MessageList.this, MainActivity.class);
                // Finishes this screen and then opens MainActivity; the alpha animation only gives
                // click feedback.
                MessageList.this.finish();
                MessageList.this.startActivity(intent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The same button opens the feedback form for normal users but acts as the
                // unreplied-only filter for admins.
                if(isAdminSession==false){
                    Intent intent = new Intent(MessageList.this, FeedBackActivity.class);
                    MessageList.this. finish();
                    MessageList.this. startActivity(intent);
                }
                 else{
                    progressDialog.show();
                    // The flag is set before the reload so the inner reads apply it. The dialog is
                    // shown here because loadFeedbackWithReplies does not show it itself.
                    showUnrepliedOnly=true;
                     loadFeedbackWithReplies();

                }


            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(isAdminSession){
                    // The position indexes feedbackItems directly, because the adapter was built
                    // over this same list.
                    GetterSetterFeedBack feedbackItem = feedbackItems.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageList.this);
                    LayoutInflater layoutInflater=getLayoutInflater();
                    View replyView = layoutInflater.inflate(R.layout.feedback_reply, null);
                    builder.setView(replyView);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    Button replyButton = replyView.findViewById(R.id.buttonReply);
                    EditText replyField = replyView.findViewById(R.id.yourMessageReply);
                    EditText nameText = replyView.findViewById(R.id.editTextPhone);
                    replyField.setText("Dear ");
                    nameText.setText(feedbackItem.getName());

            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String reply = replyField.getText().toString();
                    // Copies every field of the tapped message and swaps in the typed reply.
                    GetterSetterFeedBack gsf= new GetterSetterFeedBack(feedbackItem.getdID(),
                            feedbackItem.getId(),feedbackItem.getName(),
                            feedbackItem.getPhn(),feedbackItem.getMeg(),reply);

                    // Writes the copy over the original message. ContactUs and Report messages sit
                    // directly under their id; feedback sits under its device id and then its id.
                    // dbReference is reset to the matching node, which the reload below then
                    // listens to.
                    if(activityType.equals("ContactUs")) {
                        dbReference=  FirebaseDatabase.getInstance().getReference("MessageZone/ContactUs");
                        dbReference.child(gsf.getId()).setValue(gsf);
                    }
                    else if(activityType.equals("Report")) {
                        dbReference=  FirebaseDatabase.getInstance().getReference("MessageZone/Report");
                        dbReference.child(gsf.getId()).setValue(gsf);
                    }
                    else {
                        dbReference =  FirebaseDatabase.getInstance().getReference("MessageZone/Feedback");
                        dbReference.child(feedbackItem.getdID()).child(feedbackItem.getId()).setValue(gsf);
                    }

                    dialog.dismiss();
                    // Reloads so the written reply shows in the list.
                    loadMessages();

                }
            });


                }

            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the last live listener so its callbacks stop once the screen is gone.
        removeMessageListener();
    }
}
