package warehouse.com;

/** The app's starter module: config only declares it, none of its members is called here. */
public class starter {
}
