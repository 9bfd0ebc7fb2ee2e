/*
 * Loads an avatar bitmap off the UI thread and shows it on an ImageView or as a MenuItem icon.
 * doInBackground takes a key and an optional key type. It tries a saved avatar file, then a
 * download from the server URL, then, unless serverOnly is set, an address book lookup.
 * onPostExecute puts a non-null result on the view only if the view's tag still equals the
 * contextId given at construction. It uses the menu item only when no view was given.
 */
package com.vz.mcc.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.widget.ImageView;

import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.ImageUtils;

public class AvatarTask extends AsyncTask<String, Void, Bitmap> {

    private MenuItem menuItem = null;
    private ImageView avatarView = null;
    private String serverUrl = null;
    private Context context;
    private boolean serverOnly = false;
    /**
     * Compared with the ImageView's tag when the result arrives, so a view whose tag changed
     * during loading is left alone.
     */
    private String tag;
    
    public AvatarTask(Context context, MenuItem menuItem, String serverUrl, boolean serverOnly ) {
        this.context = context;
        this.menuItem = menuItem;
        this.serverOnly = serverOnly;
        this.serverUrl = serverUrl;
    }

    public AvatarTask(Context context, ImageView avatarView, String serverUrl,
            boolean serverOnly, String contextId) {

        this.context = context;
        this.avatarView = avatarView;
        this.serverOnly = serverOnly;
        this.serverUrl = serverUrl;
        this.tag = contextId;
    }

    /**
     * Passes no server URL, so the download step is skipped.
     */
    public AvatarTask(Context context, MenuItem menuItem, boolean serverOnly) {
        this(context, menuItem, null,  serverOnly);
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap image = null;
        String key = null;
        String keyType = null;

        if (params != null && params.length > 0) {
            key = params[0];
        }
        
        if(params != null && params.length > 1) {
            keyType = params[1];
        }
        
        if (context != null) {
            // Any exception from the lookups is swallowed, and the task returns whatever image it
            // already had, possibly null.
            try {
                if (key != null) {
                    if (ImageUtils.isAvatarAvailable(context, key)) {
                        image = ImageUtils.loadFromFile(context, key);
                    }
                    // Also reached when the avatar file exists but loading it returned null.
                    if (image == null && serverUrl != null) {
                        image = ImageUtils
                                .downloadImage(context, serverUrl, key);
                    }

                    if (image == null && !serverOnly ) {
                        // A key type other than null or "KEY_TYPE_PHONE" gets no address book
                        // lookup, so the result stays null.
                        if (keyType == null) {
                            image = AddressBookUtil.getProfileImage(context,
                                    key);
                        } else if (keyType != null
                                && keyType.equals("KEY_TYPE_PHONE")) {
                            image = AddressBookUtil.getProfileImageByPhone(
                                    context, key);
                        }
                    }

                }

            } catch (Exception e) {
            }
        }

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap image) {

        if (image != null) {
            // A task built for a view never falls through to the menu item, and a null view tag
            // means nothing is shown.
            if (avatarView != null) {
                if (avatarView.getTag() != null) {
                    if (avatarView.getTag().equals(tag)) {
                        avatarView.setImageBitmap(image);
                    }
                }
            }
            else {
                BitmapDrawable dr = new BitmapDrawable(context.getResources(), image);
                if (menuItem != null) {
                    menuItem.setIcon(dr);
                }
            }
        }
    }
}
