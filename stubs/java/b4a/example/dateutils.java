// Stand-in for the DateUtils library module; config only declares it.
package b4a.example;

public class dateutils {
}
