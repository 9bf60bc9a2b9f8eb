/*
 * Acts on the Messages photo source dialog. It sets the owner's photoPath to upload.jpg inside the
 * photo directory. It then either starts the camera, which writes its picture to that file under
 * request code 1777, or opens the gallery picker under request code 1776.
 */
package com.prideto.prideto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

    final Messages owner;

    PhotoSourceDialogListener(Messages messages) {
        this.owner = messages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is set before the switch, so it changes even when the gallery is chosen.
        this.owner.photoPath = new StringBuilder(String.valueOf(Messages.photoDirectory)).append("/upload.jpg").toString();
        // 0: take a photo with the camera, 1: pick one from the gallery
        switch (which) {
            case 0:
                // On a device without a camera feature nothing is started, so the choice has no
                // effect.
                if (this.owner.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraIntent.putExtra("output", Uri.fromFile(new File(this.owner.photoPath)));
                    this.owner.startActivityForResult(cameraIntent, 1777);
                }
                break;
            case 1:
                this.owner.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1776);
                break;
            default:
                break;
        }
    }
}
