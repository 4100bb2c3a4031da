package es.jaldelor.helpers;

import android.widget.ImageView;

/** Representa una carga de imagen para un par view - url */
class ImageLoad {
	
	String url;
	
	ImageView view;

	/**
	 * Crea una carga de la imagen de url para la vista dada.
	 */
	public ImageLoad(String url, ImageView view) {
		this.url = url;
		this.view = view;
	}

	/**
	 * Devuelve true si y sólo si el otro objeto también es una ImageLoad, y
	 * view == thisInstance.view
	 */
	@Override
	public boolean equals(Object other) {
		// Only view identity counts and url is ignored. A newer request for the same view
		// therefore replaces any pending one in ImageQueue.clean.
		return other != null && other instanceof ImageLoad
				&& ((ImageLoad) other).view == this.view;
	}
}
