/*
 * Handles the photo-source dialog for the profile screen by starting either a camera capture or a
 * gallery pick, with EditProfile as the activity that receives the result. Every click first sets
 * the profile's photoPath to upload.jpg in the storage directory. Choice 0 has the camera app
 * write straight to that file under request code 1777, and choice 1 opens the media store picker
 * under 1776.
 */
package com.prideto.prideto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

class AvatarPickerListener implements android.content.DialogInterface.OnClickListener {

    final EditProfile profile;

    AvatarPickerListener(EditProfile editProfile) {
        profile = editProfile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set on every click, whatever the index, including a gallery pick that never writes to
        // this file.
        profile.photoPath = EditProfile.storageDirectory + "/upload.jpg";
        if (which == 0) {
            Intent takePictureIntent = null;
            PackageManager pm = profile.getPackageManager();
            // A device with no camera feature makes choice 0 start nothing.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(profile.photoPath);
                Uri outputFileUri = Uri.fromFile(file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                boolean hasFront = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
                if (hasFront) {
                    // Asks for the front camera only when the device reports one.
                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                profile.startActivityForResult(takePictureIntent, 1777);
            }
        }
        if (which == 1) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            profile.startActivityForResult(pickPhotoIntent, 1776);
        }
    }

}
