/*
 * Loads an avatar for a key in the background, from a saved avatar file when one exists and
 * otherwise from the address book, with no server step. The bitmap goes to an ImageView whose tag
 * still equals tagId. Otherwise it becomes a MenuItem icon, and the activity's options menu is
 * invalidated so it is redrawn.
 */
package com.vz.mcc.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.widget.ImageView;

import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.ImageUtils;

public class AvatarTaskNew extends AsyncTask<String, Void, Bitmap> 
{
  MenuItem          menuItem    = null;
  ImageView	        avatarView  = null;
  String            serverImageUrl = null;
  Context           context;
  String            tagId = null;

  public AvatarTaskNew(Context context, MenuItem menuItem, String tagId) 
  {
    this.context = context;
    this.menuItem = menuItem;
    this.tagId = tagId;

  }
  
  public AvatarTaskNew(Context context, ImageView avatarView, String tagId) 
  {
    this.context = context;    
    this.avatarView = avatarView;    
    this.tagId = tagId;
  }

  @Override
  protected Bitmap doInBackground(String... params) 
  {
    Bitmap image = null;    

    String key = null;    

    if (params != null && params.length > 0) {
      key = params[0];
    }
    
    // A missing key ends the task with null, and onPostExecute then does nothing.
    if(key == null)
      return null;

    if(ImageUtils.isAvatarAvailable(context, key))
    {
      image = ImageUtils.loadFromFile(context, key);
    }
    else {       
      image = AddressBookUtil.getProfileImage(context, key);
    }
    return image;
  }

  @Override
  protected void onPostExecute(Bitmap image) {
    if (image != null) {

      // Unlike AvatarTask, a view whose tag no longer matches falls through to the menu item
      // branch, which acts only if a menu item was given.
      if(avatarView != null &&
          (avatarView.getTag() != null && avatarView.getTag().equals(tagId)))
      {
        avatarView.setImageBitmap(image);
      }
      else 
        if (menuItem != null) {
          // The context must be an Activity here, because it is cast to call
          // invalidateOptionsMenu.
          BitmapDrawable dr = new BitmapDrawable(context.getResources(), image);
          menuItem.setIcon(dr);
          ((Activity)context).invalidateOptionsMenu();
        }      	
    }

  }
}
