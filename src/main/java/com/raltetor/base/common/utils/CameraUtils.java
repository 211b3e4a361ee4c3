/*
 * Launches the system camera so that it writes a full-size photo into a new temp file, started
 * from either an activity or a support fragment. Both entry points create the file and wrap it in
 * a Uri: FileProvider on Android N and later, a file Uri below that. They then start the capture
 * with request code TAKE_PICTURE and store the file's path in the static photoPath, which the
 * caller reads in onActivityResult, so only one capture should be pending at a time.
 */
package com.raltetor.base.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

    /**
     * Absolute path of the last created photo file. It is left unchanged when no camera app exists
     * or file creation fails, so it may still hold an earlier path.
     */
    public static String photoPath;

    /**
     * Evaluated once when the class loads, so every read during the process yields the same
     * millisecond-based name.
     */
    public static final String Camera_TMP = System.currentTimeMillis()+".png";

    public static final int TAKE_PICTURE = 101;
    public static final int LOCAL_PICTURE = 102;
    public static final int MATISSE_PICTURE = 233;//知乎本地相册


    public static void takePhoto(Activity ac, String appID){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile = null;
        if (takePictureIntent.resolveActivity(ac.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile(ac);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI ;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // The authority appID + ".provider" must match a FileProvider declared in the
                    // manifest, otherwise getUriForFile throws and no capture starts.
                    photoURI = FileProvider.getUriForFile(ac,appID+".provider", photoFile);
                }else{
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ac.startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }

        // photoFile is non-null here only if the capture intent was started, so photoPath always
        // points at the file the camera was told to write.
        if (photoFile != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                photoPath = photoFile.getAbsoluteFile().getPath();
            }else{
                photoPath = photoFile.getAbsoluteFile().getPath();
            }
        }
    }


    private static File createImageFile(Activity ac) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = ac.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Produces a name like JPEG_<timestamp>_<random digits>.jpg, and the random part keeps two
        // calls in the same second from colliding. If getExternalFilesDir returns null,
        // createTempFile falls back to the system temp directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }


    /**
     * Same flow as takePhoto, but the result is delivered to the fragment's onActivityResult. The
     * activity only supplies the package manager, storage directory and FileProvider context.
     */
    public static void takePhotoFragment(Fragment fragment, Activity ac, String appID){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile = null;
        if (takePictureIntent.resolveActivity(ac.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile(ac);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    photoURI = FileProvider.getUriForFile(ac,appID+".provider", photoFile);
                }else{
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }

        if (photoFile != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                photoPath = photoFile.getAbsoluteFile().getPath();
            }else{
                photoPath = photoFile.getAbsoluteFile().getPath();
            }
        }
    }



}
