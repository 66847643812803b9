package backend;

/** One endpoint: answers a request with a reply. Register it with Backend.route(path, route). */
public interface Route {
    Reply handle(Request request) throws Exception;
}
