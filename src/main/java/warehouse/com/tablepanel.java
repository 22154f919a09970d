/*
 * Adds a full-size touch layer over a given root view that detects horizontal swipes and reports
 * them to a caller. _initialize must run first. It builds the touch panel and a translucent
 * overlay child, hides the overlay, and starts a short show-then-fade animation. The two base_
 * touch handlers share the start position and the _swiping flag. The intercept handler records
 * where a gesture starts and decides whether to take it over. The touch handler then reports the
 * offsets on release.
 */
package warehouse.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;

public class tablepanel extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is loaded once by the first instance and reused by every
     * later one.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA object is created only once per instance, then class_globals runs to reset the
        // fields.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "warehouse.com.tablepanel");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", warehouse.com.tablepanel.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
	
    /**
     * State machine: state 0 schedules a 500 ms Sleep and returns, and Sleep later calls resume
     * with state 1. Setting state to -1 before each step ends the loop if no further resume comes.
     */
    public static class ResumableSub_AnimateOverlay extends BA.ResumableSub {
		public ResumableSub_AnimateOverlay(warehouse.com.tablepanel parent) {
			this.parent = parent;
		}
		warehouse.com.tablepanel parent;
		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
    case -1:
return;

case 0:
// wait before showing the overlay
this.state = -1;
parent.__c.Sleep(ba,this,(int) (500));
this.state = 1;
return;
case 1:
// show the overlay, then fade it out
this.state = -1;
parent._overlay.setVisible(parent.__c.True);
parent._overlay.SetVisibleAnimated((int) (1000),parent.__c.False);
break;

            }
        }
    }
}
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _baseview = null;
/**
 * Down position saved by the intercept handler and read by the touch handler to compute the swipe
 * offsets.
 */
public float _startx = 0f;
public float _starty = 0f;
/**
 * Reset only on a down event, so it stays true for the rest of a claimed gesture.
 */
public boolean _swiping = false;
public anywheresoftware.b4a.objects.PanelWrapper _overlay = null;
public Object _eventtarget = null;
public String _eventname = "";
public b4a.example.dateutils _dateutils = null;
public warehouse.com.main _main = null;
public warehouse.com.entradas _entradas = null;
public warehouse.com.revisiones _revisiones = null;
public warehouse.com.revisionfactura _revisionfactura = null;
public warehouse.com.transportista _transportista = null;
public warehouse.com.config _config = null;
public warehouse.com.starter _starter = null;
public warehouse.com.checkvpn _checkvpn = null;
public warehouse.com.firebasemessaging _firebasemessaging = null;
public warehouse.com.imagedownloader _imagedownloader = null;
public warehouse.com.newinst2 _newinst2 = null;
public warehouse.com.webviewqr _webviewqr = null;
public warehouse.com.httputils2service _httputils2service = null;
public warehouse.com.b4xcollections _b4xcollections = null;
public warehouse.com.xuiviewsutils _xuiviewsutils = null;
public void  _animateoverlay() throws Exception{
ResumableSub_AnimateOverlay rsub = new ResumableSub_AnimateOverlay(this);
rsub.resume(ba, null);
}
/**
 * The case numbers follow the order of the listed constants: 0 is down, 1 is move, 2 is up.
 * Returning true makes this panel take the rest of the gesture.
 */
public boolean  _base_onintercepttouchevent(int _action,float _x,float _y,Object _motionevent) throws Exception{
// action values: 0 = down, 2 = move, 1 = up
switch (BA.switchObjectToInt(_action,android.view.MotionEvent.ACTION_DOWN,android.view.MotionEvent.ACTION_MOVE,android.view.MotionEvent.ACTION_UP)) {
case 0:
_startx = _x;
_starty = _y;
_swiping = __c.False;
 break;
case 1:
// horizontal move of more than 5dip starting in the lower part of the view
if ((float) __c.Abs((double) (_x-_startx))>__c.DipToCurrent((int) (5))) { 
// Example: with a 1000 px tall view, the gesture must start below y = 700.
if (_starty>_baseview.getHeight()*0.7) { 
_swiping = __c.True;
_overlay.setVisible(__c.True);
 };
 };
 break;
case 2:
// An up seen here means the gesture was never claimed, so the overlay is hidden.
_overlay.setVisible(__c.False);
 break;
}
;
return _swiping;
}
public boolean  _base_ontouchevent(int _action,float _x,float _y,Object _motionevent) throws Exception{
// action value 1 = up
switch (BA.switchObjectToInt(_action,android.view.MotionEvent.ACTION_UP)) {
case 0:
// Example: down at (100, 800) and up at (40, 790) gives dx = -60 and dy = -10.
float _dx = _x-_startx;
float _dy = _y-_starty;
// Calls the sub named by the event name plus "_Swipe" on the target, passing the two offsets.
__c.CallSubNew3(ba,_eventtarget,_eventname+"_Swipe",(Object)(_dx),(Object)(_dy));
_overlay.setVisible(__c.False);
 break;
}
;
// Always true, so every touch reaching this handler is consumed.
return __c.True;
}
public String  _class_globals() throws Exception{
_baseview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_startx = 0f;
_starty = 0f;
_swiping = false;
_overlay = new anywheresoftware.b4a.objects.PanelWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_eventtarget = new Object();
_eventname = "";
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _target,String _eventname,anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.objects.TouchPanelCreator _base = null;
_base = new anywheresoftware.b4a.objects.TouchPanelCreator();
// The "base" prefix routes this panel's touch events to the two base_ handlers.
_baseview = (anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(_base.CreateTouchPanel(ba,"base").getObject())));
_root.AddView((android.view.View)(_baseview.getObject()),(int) (0),(int) (0),_root.getWidth(),_root.getHeight());
_overlay = (anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_xui.CreatePanel(ba,"").getObject())));
// Black with alpha 40 out of 255 gives a light shade.
_overlay.setColor(Colors.ARGB((int) (40),(int) (0),(int) (0),(int) (0)));
_baseview.AddView((android.view.View)(_overlay.getObject()),(int) (0),(int) (0),_root.getWidth(),_root.getHeight());
// elevation places the overlay above the other views
_overlay.setElevation((float) (__c.DipToCurrent((int) (4))));
_eventtarget = _target;
this._eventname = _eventname;
_overlay.setVisible(__c.False);
// Returns as soon as the first Sleep is scheduled, so _initialize finishes before the overlay
// appears.
_animateoverlay();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Keeps the sender, but reports every sub name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
