package es.jaldelor.helpers.watch;

/** Watch que no hace nada */
public class WatchNoop extends Watch {
	
	private static final WatchNoop INSTANCE = new WatchNoop();
	
	/** Crea una implementación sin funcionamiento alguno */
	private WatchNoop() {
		// databaseService stays null, so both sampling methods below must be overridden.
		super(null);
	}
	
	/** Obtiene el objeto que no hace NADA */
	public static WatchNoop getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Empty overrides avoid the base methods that use the null databaseService.
	 */
	@Override
	public void sample(String watchMessage) {}
	
	@Override
	public void startSampling(String watchMessage) {}
}
