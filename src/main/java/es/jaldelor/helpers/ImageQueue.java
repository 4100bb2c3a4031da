package es.jaldelor.helpers;

import java.util.Stack;

/** Cola concurrente de imagenes a cargar */
class ImageQueue {

	/** Stack utilizado como cola por los métodos de esta clase */
	private Stack<ImageLoad> loadingStack = new Stack<ImageLoad>();

	/** Crea una cola vacía */
	public ImageQueue() {
	}

	public synchronized void add(ImageLoad load) {
		// Stack order is LIFO, so the most recently requested image loads first.
		loadingStack.push(load);
	}
	
	/** Elimina elementos igual al proporcionado que pudieran estar en la cola */
	public synchronized void clean(ImageLoad imageLoad) {
		while(loadingStack.remove(imageLoad));
	}

	/** Devuelve la última imagen añadida pendiente de cargar; la cola no
	 * debe estar vacía */
	public synchronized ImageLoad next() {
		// Throws EmptyStackException on an empty queue.
		return loadingStack.pop();
	}
	
	/** Tamaño de la cola de cargas pendientes */
	public synchronized int size() {
		return loadingStack.size();
	}
}
