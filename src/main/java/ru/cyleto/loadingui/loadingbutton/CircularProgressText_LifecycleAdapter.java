package ru.cyleto.loadingui.loadingbutton;

import s.q.f;
import s.q.g;
import s.q.m;
import s.q.s_2;

public class CircularProgressText_LifecycleAdapter implements f {
   public final CircularProgressText view;

   public CircularProgressText_LifecycleAdapter(CircularProgressText view) { this.view = view; }

   @Override
   public void a(m owner, g.a_2 event, boolean onAny, s_2 info) {
      // When info is given, bit 1 under "dispose" marks a call already made, so dispose runs at
      // most once for that map. Without info it runs on every ON_DESTROY.
      boolean hasLogger = info != null;

      if(!onAny) {
         if(event == g.a_2.ON_DESTROY) {
            if(hasLogger) {
               Integer calls = info.a.get("dispose");
               int callMask;
               if(calls != null)
                  callMask = calls;
               else
                  callMask = 0;

               boolean alreadyCalled = (callMask & 1) != 0;
               info.a.put("dispose", callMask | 1);
               if(alreadyCalled)
                  return;
            }

            this.view.dispose();
         }

      }
   }
}
