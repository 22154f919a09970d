// Stand-in for the XUI Views B4XSwitch custom view: an on/off switch built on the designer's base view.
package warehouse.com;

import android.view.ViewGroup;
import android.widget.Switch;

public class b4xswitch {
    private Switch view;

    public String _designercreateview(Object base) {
        ViewGroup panel = (ViewGroup) base;
        view = new Switch(panel.getContext());
        panel.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return "";
    }

    public boolean _getvalue() {
        return view.isChecked();
    }

    public void _setvalue(boolean value) {
        view.setChecked(value);
    }
}
