package es.jaldelor.collector;

/**
 * Reply to auth/login and auth/register: the error flag with the server's notification, or the
 * new session's auth hash.
 */
public class UserData extends Collector<Object> {
}
