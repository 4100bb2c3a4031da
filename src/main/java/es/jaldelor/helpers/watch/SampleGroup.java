/*
 * Keeps one group's samples in timestamp order and derives request metrics from them: the getters
 * find the earliest sample whose message starts with a Watch marker and subtract the timestamps of
 * consecutive markers. A missing marker yields 0, an empty URL or the epoch date rather than an
 * error.
 */
package es.jaldelor.helpers.watch;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class SampleGroup {
	int groupId;
	
	/**
	 * Samples with equal timestamps compare as 0, so the set treats them as duplicates and
	 * addSample keeps only the first.
	 */
	private TreeSet<Sample> samples = new TreeSet<Sample>(new Comparator<Sample>() {
		@Override
		public int compare(Sample lhs, Sample rhs) {
			return (int)(lhs.getTimestamp() - rhs.getTimestamp());
		}
	});

	public void addSample(Sample sample) {
		samples.add(sample);
	}
	
	/** Obtiene la primera muestra, la de menor timestamp */
	public Sample getFirstSample() {
		// Throws NoSuchElementException when no sample has been added.
		return samples.first();
	}
	
	public String getHttpRequestUrl() {
		String theUrl = "";
		
		Sample sample = findSampleByMessage(Watch.WATCH_MESSAGE_HTTP_REQUEST_STARTED);
		
		if(sample != null) {
			// The started message is the marker followed by the URL, so the URL is whatever
			// follows the marker.
			theUrl = sample.getMessage().substring(Watch.WATCH_MESSAGE_HTTP_REQUEST_STARTED.length());
		}
		
		return theUrl;
	}
	
	public Date getHttpRequestDate() {
		Sample sample = findSampleByMessage(Watch.WATCH_MESSAGE_HTTP_REQUEST_STARTED);
		Date result = new Date(0);
		
		if(sample != null) {
			result = new Date(sample.getTimestamp());
		}
		
		return result;
	}
	
	public int getHttpRequestTime() {
		Sample httpRequestStarted = findSampleByMessage(Watch.WATCH_MESSAGE_HTTP_REQUEST_STARTED);
		Sample httpRequestFinished = findSampleByMessage(Watch.WATCH_MESSAGE_HTTP_REQUEST_FINISHED);

		if(httpRequestStarted != null && httpRequestFinished != null) {
			// Timestamps are epoch milliseconds, as getHttpRequestDate passes them to Date; a
			// start at 1000 and a response at 1350 give 350.
			return (int) (httpRequestFinished.getTimestamp() - httpRequestStarted.getTimestamp());
		} else {
			return 0;
		}
	}
	
	public int getJsonParsingTime() {
		// Parsing is timed from the response-received sample, which marks its start.
		Sample jsonParsingStarted = findSampleByMessage(Watch.WATCH_MESSAGE_HTTP_REQUEST_FINISHED);
		Sample jsonParsingEnded = findSampleByMessage(Watch.WATCH_MESSAGE_JSON_PARSED);

		if(jsonParsingStarted != null && jsonParsingEnded != null) {
			return (int) (jsonParsingEnded.getTimestamp() - jsonParsingStarted.getTimestamp());
		} else {
			return 0;
		}
	}
	
	public boolean workedWithDatabase() {
		return findSampleByMessage(Watch.WATCH_MESSAGE_NEWS_ADDED_TO_DB) != null;
	}
	
	public int getDatabaseWorkTime() {
		Sample jsonParsed = findSampleByMessage(Watch.WATCH_MESSAGE_JSON_PARSED);
		Sample newsAddedToDb = findSampleByMessage(Watch.WATCH_MESSAGE_NEWS_ADDED_TO_DB);

		if(jsonParsed != null && newsAddedToDb != null) {
			return (int) (newsAddedToDb.getTimestamp() - jsonParsed.getTimestamp());
		} else {
			return 0;
		}
	}
	
	/**
	 * Iteration follows timestamp order, so the earliest match wins; null when none matches.
	 */
	private Sample findSampleByMessage(String message) {
		Sample result = null;

		for(Sample sample : samples) {
			if(sample.getMessage().startsWith(message)) {
				result = sample;
				break;
			}
		}
		
		return result;
	}
	
	public Set<Sample> getSamples() {
		return Collections.unmodifiableSet(samples);
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
