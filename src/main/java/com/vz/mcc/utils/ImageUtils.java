package com.vz.mcc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Has util methods to check and download avatar images.
 */
public class ImageUtils
{
    /** Class tag */
    private static final String CLASSTAG = ImageUtils.class.getName();

    /**
     * Function to download the image from the given url and saves the file in
     * Apps disk (not visible to external apps).
     * 
     * @param context
     * @param url
     * @param email
     * @return the masked avatar bitmap, or null if the download failed
     */
    public static Bitmap downloadImage(Context context, String url, String email)
    {
	Bitmap bitmap = null;
	BufferedInputStream bis = null;
	try
	{
	    URL imageUrl = new URL(url);
	    URLConnection ucon = imageUrl.openConnection();
	    InputStream is = ucon.getInputStream();
	    // The 8190-byte buffer lets the byte-at-a-time loop below read from memory instead of the
	    // connection for each byte.
	    bis = new BufferedInputStream(is, 8190);
	    // 50 is only the starting capacity. The buffer grows as bytes are appended, so the whole
	    // response is held in memory before decoding.
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
	    int current = 0;
	    while ((current = bis.read()) != -1)
	    {
		baf.append((byte) current);
	    }
	    byte[] imageData = baf.toByteArray();
	    Bitmap downloadedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	    if (null == downloadedBitmap)
	    {
		MCCLog.e(CLASSTAG, "Exception while decoding image");
		return null;
	    }
	    // The unmasked image is saved to disk. loadFromFile() applies the mask on every read, so
	    // the file and the returned bitmap differ.
	    saveFile(context, downloadedBitmap, email);
	    bitmap = Utils.getMaskedIconBitmap(context, downloadedBitmap);
	}
	catch (IOException e)
	{
	    // Any I/O failure, including a malformed URL (MalformedURLException is an IOException),
	    // leaves bitmap null.
	    MCCLog.e(CLASSTAG, "Exception while downloading image");
	}
	finally
	{
	    if (null != bis)
	    {
		try
		{
		    bis.close();
		}
		catch (Exception e)
		{
		    MCCLog.e(CLASSTAG, "Exception while closing the stream");
		}
	    }
	}
	return bitmap;
    }

    /**
     * Utility to save the image to Apps Disk. The saved image can be loaded via
     * loadFromFile() method.
     * 
     * @param context
     * @param downloadedBitmap
     * @param email
     * @return true if the image was saved
     */
    public static boolean saveFile(Context context, Bitmap downloadedBitmap, String email)
    {
	FileOutputStream fos = null;
	try
	{
	    // The file name is the email plus ".jpg". isAvatarAvailable(), deleteFile() and
	    // loadFromFile() must build the same name. MODE_PRIVATE replaces an existing file of that
	    // name.
	    fos = context.openFileOutput(email + ".jpg", Context.MODE_PRIVATE);
	    downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    if (null != fos)
	    {
		fos.flush();
	    }
	}
	catch (IOException e)
	{
	    MCCLog.e(CLASSTAG, "Exception while saving image");
	    // The finally block still runs after this return, so the stream is closed on failure too.
	    return false;
	}
	finally
	{
	    if (null != fos)
	    {
		try
		{
		    fos.close();
		}
		catch (IOException e)
		{
		    MCCLog.e(CLASSTAG, "Exception while closing the stream");
		}
	    }
	}
	return true;
    }

    /**
     * Utility to load images that are saved on the Apps disk by using
     * saveFile().
     * 
     * @param context
     * @param email
     * @return the masked avatar bitmap, or null if it could not be read
     */
    public static Bitmap loadFromFile(Context context, String email)
    {
	ByteArrayBuffer baf = null;
	BufferedInputStream bis = null;
	try
	{
	    FileInputStream fis = context.openFileInput(email + ".jpg");
	    bis = new BufferedInputStream(fis, 8190);
	    baf = new ByteArrayBuffer(50);
	    int current = 0;
	    while ((current = bis.read()) != -1)
	    {
		baf.append((byte) current);
	    }
	}
	catch (IOException e)
	{
	    MCCLog.e(CLASSTAG, "Exception while reading from file");
	}
	finally
	{
	    if (null != bis)
	    {
		try
		{
		    bis.close();
		}
		catch (Exception e)
		{
		    MCCLog.e(CLASSTAG, "Exception while closing the stream");
		}
	    }
	}
	Bitmap bitmap = null;
	// baf is null only when opening the file fails. A read error part way through leaves baf
	// holding the bytes read so far, and those are still decoded.
	if (null != baf)
	{
	    byte[] imageData = baf.toByteArray();
	    bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	    if (null != bitmap)
	    {
		bitmap = Utils.getMaskedIconBitmap(context, bitmap);
	    }
	}
	return bitmap;
    }

    /**
     * Checks if the file exists or not
     * 
     * @param context
     * @param email
     * @return true if the avatar file exists
     */
    public static boolean isAvatarAvailable(Context context, String email)
    {
	File file=new File(context.getFilesDir(), email + ".jpg");
        // A directory with this name counts as no avatar.
        return file.isFile() && file.exists();
    }
    
    /**
     * Deletes the file
     * 
     * @param context
     * @param email
     * @return true if the file was deleted
     */
    public static boolean deleteFile(Context context, String email)
    {
	File file = new File(context.getFilesDir(), email + ".jpg");
	// Returns false both when there is no such file and when deletion fails.
	if (file.isFile() && file.exists())
	{
	    return file.delete();
	}
	else
	{
	    return false;
	}
    }
}
