/*
 * Shows a full-screen coloured overlay on the calling activity with two icon buttons, back and
 * close, placed side by side at its vertical centre. A first tap on either button hides the other
 * one and grows the tapped one to the centre. A second tap removes the overlay, and for close also
 * ends the app. Touching the panel while a button is enlarged restores both buttons. The shared
 * flag _buttonshidden chooses between these steps, and _initialize must run first because it sizes
 * the panel from the activity and creates every view.
 */
package b4a.example.closemenu;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class menuclose extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Holds the sub table for every instance; the first instance to initialize fills it, and later
     * BA objects receive the same map.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // Only the first call creates the BA object, but each call still runs the class globals
        // below, which resets every field.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "b4a.example.closemenu.menuclose");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", b4a.example.closemenu.menuclose.class).invoke(this, new Object[] {null});
        else
		    ba.raiseEvent2(null, true, "class_globals", false);
	}

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _mainpanel = null;
/**
 * True while one button is enlarged and the other is hidden; the click handlers then dismiss, and
 * a panel touch restores the layout.
 */
public boolean _buttonshidden = false;
public anywheresoftware.b4a.objects.ButtonWrapper _buttonclose = null;
public anywheresoftware.b4a.objects.ButtonWrapper _buttonback = null;
/**
 * _initialize sets this to true and nothing in this class clears it, so the close button always
 * calls _closeapp after removing the panel.
 */
public boolean _exitonclose = false;
/**
 * _initialize copies the activity size into this field and the next; both stay 0 until then, so
 * every position computed earlier would be off.
 */
public int _panelwidth = 0;
public int _panelheight = 0;
public int _buttonsize = 0;
public int _expandedsize = 0;
public String  _buttonback_click() throws Exception{
// A tap while already expanded is the confirming second tap, so the whole overlay is removed.
if (_buttonshidden) { 
_mainpanel.RemoveView();
 }else {
_buttonclose.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Centres a square of _expandedsize over 200 ms; for example, a 1080x1920 panel with 300 px gives
// left 390 and top 810.
_buttonback.SetLayoutAnimated((int) (200),(int) (_panelwidth/(double)2-_expandedsize/(double)2),(int) (_panelheight/(double)2-_expandedsize/(double)2),_expandedsize,_expandedsize);
_buttonshidden = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _buttonclose_click() throws Exception{
if (_buttonshidden) { 
_mainpanel.RemoveView();
// Runs after RemoveView, so the overlay is already gone when the app closes.
if (_exitonclose) {
_closeapp();};
 }else {
_buttonback.setVisible(anywheresoftware.b4a.keywords.Common.False);
_buttonclose.SetLayoutAnimated((int) (200),(int) (_panelwidth/(double)2-_expandedsize/(double)2),(int) (_panelheight/(double)2-_expandedsize/(double)2),_expandedsize,_expandedsize);
_buttonshidden = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _class_globals() throws Exception{
_mainpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_buttonshidden = false;
_buttonclose = new anywheresoftware.b4a.objects.ButtonWrapper();
_buttonback = new anywheresoftware.b4a.objects.ButtonWrapper();
_exitonclose = false;
_panelwidth = 0;
_panelheight = 0;
// DipToCurrent scales to pixels; at density 3 this gives 180 px, and 100 dip gives 300 px.
_buttonsize = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60));
_expandedsize = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100));
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,int _panelcolor,int _iconcolor) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.objects.EditTextWrapper _dummy = null;
// Must come before the AddView below, which sizes the panel to cover the whole activity.
_panelwidth = _getactivity().getWidth();
_panelheight = _getactivity().getHeight();
_mainpanel.Initialize(ba,"MainPanel");
_mainpanel.setColor(_panelcolor);
_getactivity().AddView((android.view.View)(_mainpanel.getObject()),(int) (0),(int) (0),_panelwidth,_panelheight);
_buttonback.Initialize(ba,"ButtonBack");
_buttonback.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_loaddrawablebyname((anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_buttonback.getObject()))),"ic_menu_refresh",_iconcolor);
_buttonclose.Initialize(ba,"ButtonClose");
_buttonclose.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_loaddrawablebyname((anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_buttonclose.getObject()))),"ic_lock_power_off",_iconcolor);
// Back is centred at one third of the width and close at two thirds; with a width of 1080 and 180
// px buttons, the left edges are 270 and 630.
_mainpanel.AddView((android.view.View)(_buttonback.getObject()),(int) (_panelwidth/(double)3-_buttonsize/(double)2),(int) (_panelheight/(double)2-_buttonsize/(double)2),_buttonsize,_buttonsize);
_mainpanel.AddView((android.view.View)(_buttonclose.getObject()),(int) (_panelwidth*2/(double)3-_buttonsize/(double)2),(int) (_panelheight/(double)2-_buttonsize/(double)2),_buttonsize,_buttonsize);
_exitonclose = anywheresoftware.b4a.keywords.Common.True;
// off-screen EditText that takes the focus so the back key can be caught
_dummy = new anywheresoftware.b4a.objects.EditTextWrapper();
_dummy.Initialize(ba,"");
// Negative coordinates keep the EditText outside the visible panel while it can still hold focus.
_mainpanel.AddView((android.view.View)(_dummy.getObject()),-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
_dummy.RequestFocus();
// Attaches the key listener to the focused view, so back key presses reach _on_keypress.
_enablekeylistener((anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_dummy.getObject()))));
return "";
}
public String  _mainpanel_touch(int _action,float _x,float _y) throws Exception{
if (_buttonshidden) { 
_buttonback.setVisible(anywheresoftware.b4a.keywords.Common.True);
_buttonclose.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Moves both buttons back to the positions _initialize gave them, undoing the expansion from
// either click handler.
_buttonback.SetLayoutAnimated((int) (200),(int) (_panelwidth/(double)3-_buttonsize/(double)2),(int) (_panelheight/(double)2-_buttonsize/(double)2),_buttonsize,_buttonsize);
_buttonclose.SetLayoutAnimated((int) (200),(int) (_panelwidth*2/(double)3-_buttonsize/(double)2),(int) (_panelheight/(double)2-_buttonsize/(double)2),_buttonsize,_buttonsize);
_buttonshidden = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
/**
 * Returning true marks the key as handled, so the back key is swallowed; any other key returns
 * false and passes on.
 */
public boolean  _on_keypress(Object _tag,int _keycode,Object _event) throws Exception{
// consume the back key
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
return anywheresoftware.b4a.keywords.Common.True;};
return anywheresoftware.b4a.keywords.Common.False;
}
public String  _closeapp() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _contextobject = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("android.os.Build.VERSION");
// finishAffinity closes this activity and those below it in the same task, but it exists only
// above SDK 15; older devices fall back to ExitApplication.
if (((Number)(_jo.GetField("SDK_INT"))).doubleValue()>15) { 
_contextobject = new anywheresoftware.b4j.object.JavaObject();
_contextobject.InitializeContext(ba);
_contextobject.RunMethod("finishAffinity",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
 }else {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
return "";
}
public anywheresoftware.b4a.objects.ActivityWrapper  _getactivity() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
anywheresoftware.b4a.BALayout _mpanel = null;
anywheresoftware.b4a.objects.ActivityWrapper _activitywrapper = null;
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
// Reads the field vg from the activity's BA and wraps it, so AddView and the size getters act on
// that layout; each call builds a new wrapper.
_ref.Target = (Object)(_ref.GetActivityBA(ba));
_activitywrapper = new anywheresoftware.b4a.objects.ActivityWrapper();
// root layout of the calling activity
_mpanel = (anywheresoftware.b4a.BALayout)(_ref.GetField("vg"));
return (anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_activitywrapper, _mpanel);
}
public boolean  _loaddrawablebyname(anywheresoftware.b4a.objects.ConcreteViewWrapper _view,String _drawablename,int _color) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _refbasic = null;
int _resourceid = 0;
anywheresoftware.b4j.object.JavaObject _col = null;
android.graphics.drawable.Drawable _drawable = null;
_refbasic = new anywheresoftware.b4a.agraham.reflection.Reflection();
try { _refbasic.Target = (Object)(_refbasic.GetContext(ba));
_refbasic.Target = _refbasic.RunMethod("getResources");
_refbasic.Target = _refbasic.RunMethod("getSystem");
// Looks the name up among the platform's own drawables; an unknown name yields id 0, and the
// getDrawable call then throws into the catch below.
_resourceid = (int)(BA.ObjectToNumber(_refbasic.RunMethod4("getIdentifier",new Object[]{(Object)(_drawablename),(Object)("drawable"),(Object)("android")},new String[]{"java.lang.String","java.lang.String","java.lang.String"})));
// Goes back from the system Resources to the app's Resources to fetch the drawable by that id.
_refbasic.Target = (Object)(_refbasic.GetContext(ba));
_refbasic.Target = _refbasic.RunMethod("getResources");
_col = new anywheresoftware.b4j.object.JavaObject();
_col = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_refbasic.RunMethod2("getDrawable", BA.NumberToString(_resourceid),"java.lang.int")));
// Tints the icon with the given colour in SRC_ATOP mode, so only the icon's drawn pixels take the
// colour.
_col.RunMethod("setColorFilter",new Object[]{(Object)(_color),(Object)("SRC_ATOP")});
_drawable = (android.graphics.drawable.Drawable)(_col.getObject());
_view.setBackground((android.graphics.drawable.Drawable)(_drawable));
 } 
       catch (Exception e) {
			// Any failure is logged in red and returns false; _initialize ignores the result, so
			// the button stays transparent and shows no icon.
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("31376275","ERROR.LoadDrawableByName:"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
return (anywheresoftware.b4a.keywords.Common.False);
 };
return anywheresoftware.b4a.keywords.Common.True;
}
public String  _enablekeylistener(anywheresoftware.b4a.objects.ConcreteViewWrapper _view) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
_ref.Target = (Object)(_view.getObject());
_ref.SetOnKeyListener(ba,"On_KeyPress");
// Makes the view focusable in both normal and touch mode, so it can hold the focus that key events
// need.
_ref.RunMethod2("setFocusable","True","java.lang.boolean");
_ref.RunMethod2("setFocusableInTouchMode","True","java.lang.boolean");
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, then reports that no sub was found, so this delegator dispatches nothing
// itself.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
