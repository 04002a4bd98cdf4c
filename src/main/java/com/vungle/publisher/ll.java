/*
 * A Dagger factory: each get call creates a new lk.b, runs the stored members injector on it, and
 * returns it.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ll implements Factory {
   private final MembersInjector<lk.b> b;

   private ll(MembersInjector<lk.b> injector) {
      // This check runs only when Java assertions are enabled.
      assert injector != null;
      this.b = injector;
   }

   public static Factory<lk.b> a(MembersInjector<lk.b> injector) {
      return new ll(injector);
   }

   @Override
   public final Object get() {
      return (lk.b) MembersInjectors.injectMembers(this.b, new lk.b());
   }
}
