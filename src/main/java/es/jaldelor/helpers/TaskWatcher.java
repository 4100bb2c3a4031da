package es.jaldelor.helpers;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lleva el registro de las tareas WatchableAsyncTask en ejecución, para
 * poder cancelarlas y esperar a que terminen.
 */
public class TaskWatcher {

	/** Instancia de la clase, statica */
	private static TaskWatcher INSTANCE;

	/** Set concurrente de tareas */
	private final Set<WatchableAsyncTask> tasks = Collections.synchronizedSet(
			new HashSet<WatchableAsyncTask>());

	/** Crea un Watcher */
	private TaskWatcher() {
	}

	public static TaskWatcher init() {
		INSTANCE = new TaskWatcher();
		return INSTANCE;
	}

	public static void shutdown() {
		if(INSTANCE != null) {
			INSTANCE.tasks.clear();
			INSTANCE = null;
		}
	}

	public static TaskWatcher getInstance() {
		return INSTANCE;
	}

	/**
	  * Desregistra una tarea de éste <code>TaskWatcher</code>
	  *
	  * @param task La tarea a desregistrar
	 */
	public void unregisterTask(WatchableAsyncTask task) {
		tasks.remove(task);
	}

	/**
	 * Registra una tarea en éste <code>TaskWatcher</code>
	 *
	 * @param task La tarea a registrar
	 */
	public void registerTask(WatchableAsyncTask task) {
		tasks.add(task);
	}

	/**
	 * Cancela todas las tareas registradas actualmente.
	 *
	 * Después espera en el Singleton TaskWatcher, despertando con cada
	 * notify() de una tarea que se desregistra, hasta que no quede
	 * ninguna o la hebra sea interrumpida.
	 */
	public void shutdownAllTasks() {
		// A synchronized set must be locked while it is iterated, as tasks register from their
		// own threads.
		synchronized(tasks) {
			for(WatchableAsyncTask task : tasks) {
				// false does not interrupt running tasks. They finish background() and then
				// unregister.
				task.cancel(false);
			}
		}

		Log.d("TaskWatcher", "waiting for all tasks to complete");

		// This is the same monitor that WatchableAsyncTask.unregister notifies on. INSTANCE must
		// not be null here.
		synchronized(INSTANCE) {
			// Looping on the size means every notify only triggers a recount.
			while(tasks.size() != 0) {
				Log.d("TaskWatcher", "Tasks left: " + tasks.size());

				try {
					INSTANCE.wait();
				} catch (InterruptedException e) {
					Log.d("TaskWatcher", "InterruptedException caught, exiting");
					// On interrupt the method returns with tasks possibly still registered.
					break;
				}
			}
		}

		Log.d("TaskWatcher", "All tasks shut down");
	}
}
