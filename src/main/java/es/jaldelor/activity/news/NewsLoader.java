/*
 * Declares an empty public class with no fields or methods.
 */
package es.jaldelor.activity.news;

public class NewsLoader {
}
