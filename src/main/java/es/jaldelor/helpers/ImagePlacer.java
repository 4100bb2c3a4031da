/*
 * Runnable posted by ImageLoader and LoadingThread through runOnUiThread; it crops the bitmap and
 * shows the crop, leaving the view as it was when the bitmap is null, as after a failed download.
 */
package es.jaldelor.helpers;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Coloca sincrónamente un bitmap dado en un ImageView dado */
class ImagePlacer implements Runnable {
	
	private final ImageView view;
	
	private final Bitmap image;
	
	public ImagePlacer(ImageView view, Bitmap image) {
		this.view = view;
		this.image = image;
	}
	
	@Override
	public void run() {
		if(image != null) {
			// Recorte cuadrado de hasta 200px, centrado horizontalmente y desde arriba
            int original_width = image.getWidth();
            int original_height = image.getHeight();
            int original_center_x = original_width / 2;
            int original_center_y = original_height / 2;
            
            int new_height = 200;
            
            // A 120px-tall image gives a 120x120 crop.
            if(new_height > original_height) {
            	new_height = original_height;
            }
            
            int new_width = new_height;

            // At 400px wide, new_x = 200 - 100 = 100.
            int new_x = original_center_x-new_width/2;
            
            if(new_x < 0)
                    new_x = 0;
            // A narrower image, such as one 150px wide, takes its full width from 0 and gives a
            // 150x200 crop, since createBitmap rejects regions past the edge.
            if(new_x+new_width > original_width) {
                    new_width = original_width;
                    new_x = 0;
            }
			
            int new_y = 0;
            
			Bitmap resizedbitmap = Bitmap.createBitmap(image, new_x, new_y, new_width, new_height);
			view.setImageBitmap(resizedbitmap);
		}
	}
}
