/*
 * Fills a read-only profile screen from Intent extras. onCreate binds every view first, then reads
 * both extras and lets the first non-null one fill the text views and pick the photo URL. Glide
 * then loads that URL into ivProfile, circle-cropped; with no usable URL the layout's image stays.
 */
package com.gallanix.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gallanix.api.response.ResponseChatThread;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.util.Validate;

// Shows the chat partner's profile: the student's details when the chat was started from a
// student ("Student"), otherwise the thread's name and photo ("profile").
public class StudentProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivProfile = findViewById(R.id.ivProfile);
        TextView txtName = findViewById(R.id.txt_name);
        TextView txtRollNo = findViewById(R.id.txt_roll_no);
        TextView txtBatch = findViewById(R.id.txt_batch_name);
        TextView txtPhone = findViewById(R.id.txt_phone);
        TextView txtEmail = findViewById(R.id.txt_email);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each extra must be absent or of the cast type; any other Serializable under these keys
        // throws ClassCastException here.
        Student student = (Student) getIntent().getSerializableExtra("Student");
        ResponseChatThread.Thread_Data profile = (ResponseChatThread.Thread_Data) getIntent().getSerializableExtra("profile");
        String photo = null;
        // Student wins when both extras are present; with neither, every text view keeps its
        // layout text and no image loads.
        if (student != null) {
            txtName.setText(student.getStudentName());
            txtRollNo.setText(student.getRollNo());
            txtBatch.setText(student.getBatchName());
            txtPhone.setText(student.getStudentPhNo());
            txtEmail.setText(student.getEmail());
            photo = student.getmUserPhoto();
        } else if (profile != null) {
            // Roll number, batch, phone and email keep their layout text, because a thread entry
            // supplies none of them.
            txtName.setText(profile.getThread_name());
            photo = profile.getUser_photo();
        }
        // Glide runs only when Validate.isNotNull accepts the URL, so a missing photo never starts
        // a load.
        if (Validate.isNotNull(photo)) {
            Glide.with(this)
                    .load(photo)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivProfile);
        }
    }
}
