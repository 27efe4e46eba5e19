package app.handle;

/**
 * What an owner of map-engine requests is known by. It declares no members: owners get their
 * behaviour from their own classes.
 */
public interface Handle {
}
