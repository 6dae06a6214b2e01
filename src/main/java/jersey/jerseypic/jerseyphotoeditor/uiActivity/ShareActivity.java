/*
 * Decodes the file whose path arrives in the "ImagePath" extra into an ImageView. On the share
 * button, it sends that file through a chooser as a FileProvider content URI with read permission
 * granted. Both the on-screen back button and the system back key return to HomeActivity and
 * finish this activity.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import jersey.jerseypic.jerseyphotoeditor.R;

/**
 * Shows the picture JerseyActivity saved ("ImagePath") and shares it through a chooser.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present, because new File(null) throws NullPointerException.
        final File imageFile = new File(getIntent().getStringExtra("ImagePath"));
        ((ImageView) findViewById(R.id.sharedImage)).setImageBitmap(
                BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // FileProvider needs a provider declared with this authority and a file under one
                // of its configured roots; otherwise it throws IllegalArgumentException.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ShareActivity.this, getPackageName() + ".provider", imageFile));
                // The receiving app can read the content URI only with this grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, a HomeActivity already in the task comes forward and the activities
        // above it are finished, so going back from Home does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
