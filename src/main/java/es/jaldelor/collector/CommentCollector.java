package es.jaldelor.collector;

/**
 * Collector whose payload is the one comment just added.
 */
public class CommentCollector extends Collector<CommentsCollector.Comment> {
}
