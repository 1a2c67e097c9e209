/*
 * Forwards lifecycle events from a LifecycleOwner to the view: only a specific ON_DESTROY event
 * calls dispose, and onAny calls do nothing. When a MethodCallsLogger is passed, its approveCall
 * check can block the dispose call.
 */
package ru.cyleto.loadingui.loadingbutton;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CircularProgressText_LifecycleAdapter implements GeneratedAdapter {
   public final CircularProgressText view;

   public CircularProgressText_LifecycleAdapter(CircularProgressText view) { this.view = view; }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger info) {
      boolean hasLogger = info != null;

      if(!onAny) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            if(hasLogger && !info.approveCall("dispose", 1))
               return;

            this.view.dispose();
         }

      }
   }
}
