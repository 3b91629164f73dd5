package galmelio.superstopwatch;

public final class BuildConfig {

}
