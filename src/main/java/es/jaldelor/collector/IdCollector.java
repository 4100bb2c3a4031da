/*
 * Collector typed to a List of Integer payload; it adds no members of its own.
 */
package es.jaldelor.collector;

import java.util.List;

public class IdCollector extends Collector<List<Integer>> {
}
