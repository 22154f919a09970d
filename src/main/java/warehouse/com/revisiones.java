package warehouse.com;

/** The app's revisiones module: config only declares it, none of its members is called here. */
public class revisiones {
}
