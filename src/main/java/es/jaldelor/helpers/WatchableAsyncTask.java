package es.jaldelor.helpers;

import android.os.AsyncTask;

/**
 * Tareas <b>Asíncronas</b> que pueden ser observadas por el TaskWatcher,
 * para poder cerrarlas en algún momento.
 *
 * Durante el metodo {@link WatchableAsyncTask#doInBackground(Object[])}, la
 * tarea es registrada en el TaskWatcher, y al final (bien por excepción,
 * cancelación o finalización normal), desregistrada.
 */
public abstract class WatchableAsyncTask<Params, Progress, Result>
extends AsyncTask<Params, Progress, Result> {

	protected WatchableAsyncTask() { }

	/**
	 * Lógica de la tarea, ejecutada en segundo plano.
	 */
	protected abstract Result background(Params... params) throws Exception;

	/**
	 * Registra ésta tarea en <code>TaskWatcher</code>,
	 * ejecuta su hebra background, y al final (normal, por cancelación
	 * o excepción), desregistra del <code>TaskWatcher</code>.
	 */
	@Override
	protected final Result doInBackground(Params... params) {
		// Registration happens when the task starts running in the background. A task cancelled
		// before it starts never registers.
		register();

		Result result = null;

		try {
			result = background(params);
		} catch(Throwable t) {
			// se registra; el resultado queda a null
			t.printStackTrace();
		}

		unregister();

		return result;
	}

	/**
	 * Desregistra ésta tarea del singleton <code>TaskWatcher</code>
	 * en un contexto sincronizado sobre él, y le notifica.
	 * Sólo debe llamarse después de {@link WatchableAsyncTask#register()}.
	 */
	private void unregister() {
		// Requires TaskWatcher.init. synchronized on a null instance throws NullPointerException.
		synchronized(TaskWatcher.getInstance()) {
			TaskWatcher.getInstance().unregisterTask(this);
			// notify must hold the watcher's monitor. It wakes shutdownAllTasks so it recounts the
			// remaining tasks.
			TaskWatcher.getInstance().notify();
		}
	}

	/**
	 * Registrar ésta tarea en el <code>TaskWatcher</code>.
	 */
	private void register() {
		TaskWatcher.getInstance().registerTask(this);
	}
}
