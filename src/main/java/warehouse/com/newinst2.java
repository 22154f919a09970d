package warehouse.com;

/** The app's newinst2 module: config only declares it, none of its members is called here. */
public class newinst2 {
}
