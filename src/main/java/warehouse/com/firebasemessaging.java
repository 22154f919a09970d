package warehouse.com;

/** The app's firebasemessaging module: config only declares it, none of its members is called here. */
public class firebasemessaging {
}
