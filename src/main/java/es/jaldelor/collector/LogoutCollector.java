package es.jaldelor.collector;

/**
 * Reply to auth/logout; it carries no payload of its own.
 */
public class LogoutCollector extends Collector<Object> {
}
