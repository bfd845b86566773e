/*
 * Turns stored image references into bitmaps shown in image views. Content URIs are read straight
 * through MediaStore, and plain file paths are decoded off the UI thread by LoadImageTask. Web
 * references are cleaned up, percent-encoded and wrapped into a request to the app server's
 * Image/Get endpoint, with a maximum size chosen from screen density, then handed to
 * ContactImageLoader or ImageLoader. The URL-building methods repeat the same replacement chain
 * and differ only in their size tables and in the loader they use. The public methods are static
 * and keep no state between calls; each builds its own loader or task.
 */
package com.daldevex.elgifto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.CircularImageView;
import com.daldevex.elgifto.ContactImageLoader;
import com.daldevex.elgifto.ImageLoader;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.storage.FriendSharedPref;
import com.daldevex.elgifto.storage.IFriendSharedPref;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handles image related utilities
 *
 */
public class ImageUtil {
	private static final String TAG = ImageUtil.class.getSimpleName();
	
	/**
	 * get image from the given image path. returns null if the image path is null or the image can't be loaded
	 */
	public static Bitmap getImageFromPath(Context context, String imagePath) {
		Bitmap bitmap = null;
		if (imagePath != null) {
			Uri imageUri = Uri.parse(imagePath);
			try {
				// Reads synchronously on the calling thread. Uri.parse accepts any string, so a
				// bad reference only shows up here as a logged exception.
				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} 
		}
		return bitmap;
	}
	
	/**
	 * Fills the name view from the saved friend and picks a loading route from the form of the
	 * image reference. Returns false when no friend is saved or the skip flag is set, and then
	 * neither view is touched. Otherwise it returns true, even with no image or a failed load, so
	 * the result says whether friend details were shown, not whether an image appeared.
	 */
	public static boolean displayFriendDetails (TextView friendName, CircularImageView circularImageView, Context ctx) {
		IFriendSharedPref iFriendSharedPref =new FriendSharedPref(ctx);
		FriendDetails friendDetails = (FriendDetails)iFriendSharedPref.getDetails();
		if (friendDetails == null) { return Boolean.FALSE;}
		if (iFriendSharedPref.isSkip()) { return Boolean.FALSE;}
		friendName.setText(friendDetails.getFirstName() + " " + friendDetails.getLastName());
		String imagePath = friendDetails.getImageUrl();
		if (imagePath == null || imagePath.isEmpty()) {
			return Boolean.TRUE;
		} else {
			ContactImageLoader imageLoader = new ContactImageLoader(ctx);
			if (imagePath != null && (imagePath.contains("http://") || imagePath.contains("https://"))) {
				// Order matters. The &amp; entity and the quote tokens are first turned back into
				// literal characters, and the tilde is expanded to the store host prefix. Only
				// then are spaces, ampersands and quotes percent-encoded, so the whole reference
				// travels as one value of the outer url parameter instead of splitting the query
				// string at its own & signs.
				imagePath = imagePath.replace("&amp;", "&");
            	imagePath = imagePath.replace("elgiftosqot", "'");
            	imagePath = imagePath.replace("elgiftodqot", "\"");
            	imagePath = imagePath.replace("~", "http://www.giftstore.example");
            	imagePath = imagePath.replace(" ", "%20");
            	imagePath = imagePath.replace("&", "%26");
            	imagePath = imagePath.replace("'", "%27");
            	imagePath = imagePath.replace("\"", "%22");
            	imagePath = imagePath.replace("//", "/");
            	imagePath = imagePath.replace(":/", "://");
            	// These suffixes are removed wherever they occur, so pic_normal.jpg becomes
            	// pic.jpg before the request is built.
            	imagePath = imagePath.replace("_normal","");
            	imagePath = imagePath.replace("_bigger","");
            	imagePath = imagePath.replace("_mini","");
            	
            	int screenBasedWidth = 0;
            	int screenBasedHeight = 0;
            	// Maps display density to a square pixel limit for the server. A density of 2.0
            	// falls in [2, 3) and asks for 140 by 140, while a density below 0.75 matches no
            	// branch and sends 0 for both.
            	final float density = ctx.getResources().getDisplayMetrics().density;
				 if(density >= 0.75 && density < 1) {
					 screenBasedWidth = 53;
					 screenBasedHeight = 53;
				 } else if(density >= 1 && density < 1.5) {
					 screenBasedWidth = 70;
					 screenBasedHeight = 70;
				 } else if(density >= 1.5 && density < 2) {
					 screenBasedWidth = 105;
					 screenBasedHeight = 105;
				 } else if(density >= 2 && density < 3) {
					 screenBasedWidth = 140;
					 screenBasedHeight = 140;
				 } else if(density >= 3) {
					 screenBasedWidth = 210;
					 screenBasedHeight = 210;
				 }
            	// The encoded reference becomes the url value and the limits follow as separate
            	// parameters, e.g. server_url + Image/Get?url=<encoded
            	// reference>&maxWidth=140&maxHeight=140.
            	imagePath = Elgifto_Constants.server_url + "Image/Get?url=" + imagePath + "&maxWidth=" + screenBasedWidth + "&maxHeight=" + screenBasedHeight;
            	Log.i(TAG, "imagePath: "+imagePath);
            	imageLoader.DisplayImage(imagePath, circularImageView);
			}else if (imagePath != null && imagePath.contains ("content://")) {
				 Uri imageUri = Uri.parse(imagePath);
				 Bitmap bitmap = null;
				 try {
					 // Unlike the other two routes, this read happens synchronously on the calling
					 // thread.
					 bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), imageUri);
				 } catch (FileNotFoundException e) {
					if (Elgifto_Constants.WARN) Log.i(TAG, "error while getting bitmap from device contacts: " + e.toString());
				 } catch (IOException e){
					if (Elgifto_Constants.WARN) Log.i(TAG, "error while getting bitmap from device contacts: " + e.toString());
				 }
				 // Runs even when the read failed, so the view then receives null instead of
				 // keeping its previous image.
				 circularImageView.setImageBitmap(bitmap);
			}else if (imagePath != null && imagePath.length() > 0) {
				// Any other non-empty value is treated as a local file path and decoded in the
				// background.
				new LoadImageTask(circularImageView).execute(imagePath);
			}
			return Boolean.TRUE;
		}
	}
	/**
	 * Treats the path as a local file; the view changes later, and only if decoding succeeds.
	 */
	public static void loadImage(CircularImageView circularIView, String backupImagePath) 
	{
		new LoadImageTask(circularIView).execute(backupImagePath);
	}
	
	/**
	 * Uses the same encoding and Image/Get wrapping as the web branch of displayFriendDetails, but
	 * without stripping suffixes and with larger limits, from 150 at density 0.75 up to 600 at 3
	 * and above. The context comes from the view itself, so no Context parameter is needed.
	 */
	public static void galleryImage(ImageView circularIView, String backupImagePath) 
	{
		Context mContext = circularIView.getContext();
		backupImagePath = backupImagePath.replace("&amp;", "&");
		backupImagePath = backupImagePath.replace("elgiftosqot", "'");
		backupImagePath = backupImagePath.replace("elgiftodqot", "\"");
		backupImagePath = backupImagePath.replace("~", "http://www.giftstore.example");
		backupImagePath = backupImagePath.replace(" ", "%20");
		backupImagePath = backupImagePath.replace("&", "%26");
		backupImagePath = backupImagePath.replace("'", "%27");
		backupImagePath = backupImagePath.replace("\"", "%22");
		backupImagePath = backupImagePath.replace("//", "/");
		backupImagePath = backupImagePath.replace(":/", "://");
		
		int screenBasedWidth = 0;
		int screenBasedHeight = 0;
		
	    final float density = mContext.getResources().getDisplayMetrics().density;
	    if (density >= 0.75 && density < 1) {
	        screenBasedWidth = 150;
	        screenBasedHeight = 150;
	    } else if (density >= 1 && density < 1.5) {
	    	screenBasedWidth = 200;
	        screenBasedHeight = 200;
	    } else if (density >= 1.5 && density < 2) {
	    	screenBasedWidth = 300;
	        screenBasedHeight = 300;
	    } else if (density >= 2 && density < 3) {
	    	screenBasedWidth = 400;
	        screenBasedHeight = 400;
	    } else if (density >= 3) {
	    	screenBasedWidth = 600;
	        screenBasedHeight = 600;
	    }
	    
		backupImagePath = Elgifto_Constants.server_url + "Image/Get?url=" + backupImagePath + "&maxWidth=" + screenBasedWidth + "&maxHeight=" + screenBasedHeight;
		
		ContactImageLoader imageLoader = new ContactImageLoader(mContext);
		imageLoader.DisplayImage(backupImagePath, circularIView);
	}
	
	/**
	 * Chooses limits by both device class and density. The isTablet resource selects a table three
	 * times the phone one, so a density of 2.0 asks for 600 on a tablet and 200 on a phone.
	 */
	public static void listImage(ImageView circularIView, String backupImagePath) 
	{
		Context mContext = circularIView.getContext();
		backupImagePath = backupImagePath.replace("&amp;", "&");
		backupImagePath = backupImagePath.replace("elgiftosqot", "'");
		backupImagePath = backupImagePath.replace("elgiftodqot", "\"");
		backupImagePath = backupImagePath.replace("~", "http://www.giftstore.example");
		backupImagePath = backupImagePath.replace(" ", "%20");
		backupImagePath = backupImagePath.replace("&", "%26");
		backupImagePath = backupImagePath.replace("'", "%27");
		backupImagePath = backupImagePath.replace("\"", "%22");
		backupImagePath = backupImagePath.replace("//", "/");
		backupImagePath = backupImagePath.replace(":/", "://");
		
		int screenBasedWidth = 0;
		int screenBasedHeight = 0;
		
	    final float density = mContext.getResources().getDisplayMetrics().density;
	    
	    if (Elgifto_Constants.DEBUG) Log.i(TAG, "Density: "+density);
	    
	    boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet); // if true: tablet, false: other screen sizes
	    if (isTablet) {
	    	if (density >= 0.75 && density < 1) {
	    		screenBasedWidth = 225;
	    		screenBasedHeight = 225;
	    	} else if (density >= 1 && density < 1.5) {
	    		screenBasedWidth = 300;
	    		screenBasedHeight = 300;
	    	} else if (density >= 1.5 && density < 2) {
	    		screenBasedWidth = 450;
	    		screenBasedHeight = 450;
	    	} else if (density >= 2 && density < 3) {
	    		screenBasedWidth = 600;
	    		screenBasedHeight = 600;
	    	} else if (density >= 3) {
	    		screenBasedWidth = 900;
	    		screenBasedHeight = 900;
	    	}
	    } else {
	    	if (density >= 0.75 && density < 1) {
	    		screenBasedWidth = 75;
	    		screenBasedHeight = 75;
	    	} else if (density >= 1 && density < 1.5) {
	    		screenBasedWidth = 100;
	    		screenBasedHeight = 100;
	    	} else if (density >= 1.5 && density < 2) {
	    		screenBasedWidth = 150;
	    		screenBasedHeight = 150;
	    	} else if (density >= 2 && density < 3) {
	    		screenBasedWidth = 200;
	    		screenBasedHeight = 200;
	    	} else if (density >= 3) {
	    		screenBasedWidth = 300;
	    		screenBasedHeight = 300;
	    	}
	    }
	    
		backupImagePath = Elgifto_Constants.server_url + "Image/Get?url=" + backupImagePath + "&maxWidth=" + screenBasedWidth + "&maxHeight=" + screenBasedHeight;
		
		ContactImageLoader imageLoader = new ContactImageLoader(mContext);
		imageLoader.DisplayImage(backupImagePath, circularIView);
	}
	
    /**
     * Builds the same Image/Get request with the phone list sizes, from 75 up to 300 by density,
     * but displays through ImageLoader rather than ContactImageLoader.
     */
    public static void loadGiftImage(String url, ImageView productIView) 
    {
    	 Context mContext = productIView.getContext();
    	 url = url.replace("&amp;", "&");
    	 url = url.replace("elgiftosqot", "'");
    	 url = url.replace("elgiftodqot", "\"");
    	 url = url.replace("~", "http://www.giftstore.example");    	 
    	 url = url.replace(" ", "%20");
         url = url.replace("&", "%26");
         url = url.replace("'", "%27");
         url = url.replace("\"", "%22");
         url = url.replace("//", "/");
         url = url.replace(":/", "://");
         
     	int screenBasedWidth = 0;
    	int screenBasedHeight = 0;
    	
        final float density = mContext.getResources().getDisplayMetrics().density;
        if (density >= 0.75 && density < 1) {
            screenBasedWidth = 75;
            screenBasedHeight = 75;
        } else if (density >= 1 && density < 1.5) {
        	screenBasedWidth = 100;
            screenBasedHeight = 100;
        } else if (density >= 1.5 && density < 2) {
        	screenBasedWidth = 150;
            screenBasedHeight = 150;
        } else if (density >= 2 && density < 3) {
        	screenBasedWidth = 200;
            screenBasedHeight = 200;
        } else if (density >= 3) {
        	screenBasedWidth = 300;
            screenBasedHeight = 300;
        }
	    
    	url = Elgifto_Constants.server_url + "Image/Get?url=" + url + "&maxWidth=" + screenBasedWidth + "&maxHeight=" + screenBasedHeight;
        ImageLoader imageLoader = new ImageLoader(mContext);
        imageLoader.DisplayImage(url, productIView);
    }

        /**
         * Takes the tablet flag from the caller instead of from the resource read by listImage.
         * Tablet limits are twice the phone ones, e.g. a density of 1.5 gives 600 on a tablet and
         * 300 on a phone.
         */
        public static void loadGiftGalleryImage(boolean isTablet, String url, ImageView productIView)
    {
        Context mContext = productIView.getContext();
        url = url.replace("&amp;", "&");
        url = url.replace("elgiftosqot", "'");
        url = url.replace("elgiftodqot", "\"");
        url = url.replace("~", "http://www.giftstore.example");
        url = url.replace(" ", "%20");
        url = url.replace("&", "%26");
        url = url.replace("'", "%27");
        url = url.replace("\"", "%22");
        url = url.replace("//", "/");
        url = url.replace(":/", "://");
        
        int screenBasedWidth = 0;
        int screenBasedHeight = 0;
        
        final float density = mContext.getResources().getDisplayMetrics().density;
        
        if (isTablet) {
            if (density >= 0.75 && density < 1) {
                screenBasedWidth = 300;
                screenBasedHeight = 300;
            } else if (density >= 1 && density < 1.5) {
                screenBasedWidth = 400;
                screenBasedHeight = 400;
            } else if (density >= 1.5 && density < 2) {
                screenBasedWidth = 600;
                screenBasedHeight = 600;
            } else if (density >= 2 && density < 3) {
                screenBasedWidth = 800;
                screenBasedHeight = 800;
            } else if (density >= 3) {
                screenBasedWidth = 1200;
                screenBasedHeight = 1200;
            }
        } else {
            if (density >= 0.75 && density < 1) {
                screenBasedWidth = 150;
                screenBasedHeight = 150;
            } else if (density >= 1 && density < 1.5) {
                screenBasedWidth = 200;
                screenBasedHeight = 200;
            } else if (density >= 1.5 && density < 2) {
                screenBasedWidth = 300;
                screenBasedHeight = 300;
            } else if (density >= 2 && density < 3) {
                screenBasedWidth = 400;
                screenBasedHeight = 400;
            } else if (density >= 3) {
                screenBasedWidth = 600;
                screenBasedHeight = 600;
            }
        }
        
        url = Elgifto_Constants.server_url + "Image/Get?url=" + url + "&maxWidth=" + screenBasedWidth + "&maxHeight=" + screenBasedHeight;
        ImageLoader imageLoader = new ImageLoader(mContext);
        imageLoader.DisplayImage(url, productIView);
    }
	
	/**
	 * Decodes a local file path on a background thread and hands the result to the view on the UI
	 * thread. The task holds the view until it finishes.
	 */
	private static class LoadImageTask extends AsyncTask<String, Void, Bitmap>{
        private ImageView circularIView;

        public LoadImageTask(ImageView circularIView){
            this.circularIView = circularIView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Every bitmap is forced to 500 by 500 without filtering, whatever its aspect
                // ratio. Any exception is swallowed, so a failed decode ends as null.
                bitmap = BitmapFactory.decodeFile(params[0].trim());
                bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the view's current image in place.
            if (result != null) {
                circularIView.setImageBitmap(result);
            }
        }
    }
}
