// Stand-in for the institute's server (which can't be had here): a group of endpoints that registers itself on the server.
package standin;

public interface Routes {
    void register(StandInServer s);
}
