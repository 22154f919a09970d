// Stand-in for the Basic-for-Android runtime's activity module interface.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
