/*
 * Empties the markets repository, then for each user locale fetches the country and direction
 * lists, takes the first entry of each, fetches the treemap for that pair and caches it under the
 * locale. A server or authentication failure only skips that locale, while a closed database ends
 * the whole run.
 */
package es.jaldelor.activity.markets.treemap;

import es.jaldelor.collector.CountryCollector;
import es.jaldelor.collector.DirectionCollector;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.database.UserSettingsRepository;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

/**
 * Task for caching the main treemap slice (first country, first direction) for every user locale.
 *
 */
public class CacheTreemapTask extends WatchableAsyncTask<Void, Void, Void> {

	private DatabaseServiceConnection databaseServiceConnection;
	
	public CacheTreemapTask(DatabaseServiceConnection databaseServiceConnection) {
		this.databaseServiceConnection = databaseServiceConnection;
	}
	
	@Override
	protected Void background(Void... params) {
		try {
			// Clearing comes before any fetch, so a locale whose fetch fails is left with no
			// cached slice.
			databaseServiceConnection.getService().getMarketsRepository().clearData();
			for(UserSettingsRepository.UserLocale ul : UserSettingsRepository.UserLocale.values()) {
				try {
					CountryCollector.Country[] countries = ServerApi.getInstance().getCountries(ul).getData();
					DirectionCollector.Direction[] directions = ServerApi.getInstance().getDirections(ul).getData();
					int countryId = countries[0].getCountryId();
					int indicatorId = directions[0].getId();
					TreeMapCollector.TreeMap treemap = ServerApi.getInstance().getTreeMap(countryId, indicatorId, ul).getData();
					databaseServiceConnection.getService().getMarketsRepository().cacheMainSlice(treemap, ul);
				} catch (ServerCallException e) {
				} catch (AuthenticationFailedException e) {
				}
			}
		} catch (DatabaseClosedException e) {
		}
		return null;
	}

}
