package es.jaldelor.helpers.watch;

import es.jaldelor.database.DatabaseService;

/** Toma muestras y las guarda en una BBDD */
public class Watch {
	
	public static final String WATCH_MESSAGE_HTTP_REQUEST_STARTED = "Before HTTP request ";
	
	public static final String WATCH_MESSAGE_HTTP_REQUEST_FINISHED = "After HTTP response received";
	
	public static final String WATCH_MESSAGE_JSON_PARSED = "After JSON was parsed";
	
	public static final String WATCH_MESSAGE_NEWS_ADDED_TO_DB = "News added to database";
	
	/** Instancia estática de ésta clase */
	private static Watch INSTANCE = WatchNoop.getInstance();
	
	/** ThreadLocal que almacena el último registro en la BBDD por los métodos de la hebra */
	private final ThreadLocal<Sample> lastSample = new ThreadLocal<Sample>();
	
	/** Referencia a la BBDD */
	private DatabaseService databaseService;
	
	/** Crea un Watch que guarda las muestras en la BBDD que pertenezcan al esquema de @service
	 * @param service Referencia a la base de datos a ser usada
	 */
	protected Watch(DatabaseService service) {
		this.databaseService = service;
	}
	
	/** Crea un Watch estático monitorizador de mediciones */
	public static Watch init(DatabaseService service) {
		INSTANCE = new Watch(service);
		return INSTANCE;
	}
	
	/** @return INSTANCE */
	public static Watch getInstance() {
		return INSTANCE;
	}
	
	/** Sustituye la instancia de Watch por la que no hace nada */
	public static void shutdown() {
		// Threads that already hold the old Watch keep using it.
		INSTANCE = WatchNoop.getInstance();
	}
	
	/** Comienza a muestrear el proceso desde aquí */
	public void startSampling(String watchMessage) {
		// createSample is called without a group id, unlike sample().
		lastSample.set(databaseService.getWatchRepository().createSample(watchMessage));
	}
	
	/** Muestrea el proceso en este punto */
	public void sample(String watchMessage) {
		if(lastSample.get() != null) {
			// Chains onto the group of this thread's previous sample.
			lastSample.set(databaseService.getWatchRepository().createSample(lastSample.get().getGroupId(), watchMessage));
		} else {
			// With no prior sample on this thread, this call behaves like startSampling.
			startSampling(watchMessage);
		}
	}
}
