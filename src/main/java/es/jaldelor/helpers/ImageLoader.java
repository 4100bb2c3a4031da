package es.jaldelor.helpers;

import android.app.Activity;
import android.widget.ImageView;

import es.jaldelor.R;
import es.jaldelor.server.ServerApi;

/** Carga imagenes asíncronas en un ImageView dado */
public class ImageLoader {

	private static ImageLoader INSTANCE;

	/** Imagenes pendientes de cargar */
	private final ImageQueue loadingQueue = new ImageQueue();
	
	/** Caché de imagenes que es usado por este ImageLoader */
	private ImageCache imageCache;
	
	/** Hebra cargadora de imagenes */
	private LoadingThread loadingThread;
	
	/** Crea el ImageLoader y la hebra para cargar imagenes asíncronamente
	 * @param imageCache caché de imágenes que usará éste ImageLoader para servir las imágenes en las vistas
	 */
	private ImageLoader(ImageCache imageCache) {
		this.imageCache = imageCache;
		loadingThread = new LoadingThread(loadingQueue, imageCache);
		loadingThread.setName("MRC Image Loader");
		// NORM_PRIORITY - 2 = 3, below normal so downloads yield to the UI thread.
		loadingThread.setPriority(Thread.NORM_PRIORITY - 2);
		loadingThread.start();
	}
	
	/** Inicializa el ImageLoader */
	public static ImageLoader init(ImageCache imageCache) {
		INSTANCE = new ImageLoader(imageCache);
		return INSTANCE;
	}
	
	/** @return INSTANCE */
	public static ImageLoader getInstance() {
		return INSTANCE;
	}
	
	/** Termina la hebra carga de imágenes, eliminando la instancia statica */
	public static void shutdown() {
		if(INSTANCE != null) {
			// The loader thread ends when interrupted while waiting on the empty queue.
			INSTANCE.loadingThread.interrupt();
			INSTANCE = null;
		}
	}
	
	public void displayImage(Activity activity, ImageView view, String url) {
		// Uncached images with network go to the background thread. Everything else is decoded
		// here, on the caller's thread.
		if(!imageCache.isImageCached(url) && ServerApi.isNetworkAvailable()) {
			view.setImageResource(R.drawable.news_loading);
			
			ImageLoad imageLoad = new ImageLoad(url, view);
			
			// clean, add and notify happen under the queue monitor. notify would throw
			// IllegalMonitorStateException without it, and the loader waits on this monitor.
			synchronized (loadingQueue) {
				loadingQueue.clean(imageLoad);
				
				loadingQueue.add(imageLoad);
				loadingQueue.notify();
			}
		} else {
			activity.runOnUiThread(new ImagePlacer(view, imageCache.getImage(url)));
		}
	}
}
