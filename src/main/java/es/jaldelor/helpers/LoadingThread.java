package es.jaldelor.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

/** Hebra para cargar imágenes indefinidamente */
class LoadingThread extends Thread {
	
	/** Cola de imagenes a ser cargadas */
	private final ImageQueue loadingQueue;
	
	/** Caché en la que obtener y guardar las imagenes cargadas */
	private ImageCache imageCache;
	
	/**
	 * Crea una hebra indefinida que carga imagenes de @imageCache basandose en
	 * las tareas pendientes con @loadingQueue
	 * 
	 * @param loadingQueue Cola de cargas de imagenes pendientes
	 * @param imageCache Caché en la que obtener y guardar las imagenes
	 */
	public LoadingThread(ImageQueue loadingQueue, ImageCache imageCache) {
		this.loadingQueue = loadingQueue;
		this.imageCache = imageCache;
	}

	/** Lógica de carga de imágenes de forma concurrente */
	@Override
	public void run() {
		try {
			while (!interrupted()) {
				// The size is rechecked after every wake-up, so extra notifies are harmless. The check
				// holds the queue monitor, so an add and notify cannot slip in before the wait.
				synchronized (loadingQueue) {
					while (loadingQueue.size() == 0) {
						// wait must be called holding the queue monitor. It throws
						// InterruptedException on interrupt, which ends run().
						loadingQueue.wait();
					}
				}

				ImageLoad load = loadingQueue.next();
				// Runs on this background thread, so the download never blocks the UI.
				Bitmap image = imageCache.getImage(load.url);

				((Activity) load.view.getContext()).runOnUiThread(new ImagePlacer(
						load.view, image));
			}
		} catch (InterruptedException e) {
			// la hebra termina al ser interrumpida
		}
	}
}
