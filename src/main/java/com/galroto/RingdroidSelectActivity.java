package com.galroto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The cutter's song picker: picks through SelectSongActivity and hands the song to the editor.
 */
public class RingdroidSelectActivity extends Activity {
    private static final int REQUEST_CODE_PICK = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, SelectSongActivity.class), REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectSongActivity answers 201 with the picked file in the "Path" extra.
        if (requestCode == REQUEST_CODE_PICK && resultCode == 201) {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(new File(data.getStringExtra("Path"))));
            intent.putExtra("was_get_content_intent", false);
            intent.setClassName(
                    "com.galroto",
                    "com.galroto.RingdroidEditActivity");
            startActivity(intent);
        }
        finish();
    }
}
