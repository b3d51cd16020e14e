package media;

/**
 * The activity a MediaHelper plays for; it is told when playback stops.
 */
public interface MediaListener {
}
