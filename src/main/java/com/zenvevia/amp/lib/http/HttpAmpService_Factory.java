/*
 * Supplies HttpAmpService to the dagger injection framework through one shared stateless factory;
 * each get builds a new service with the no-argument constructor.
 */
package com.zenvevia.amp.lib.http;

import dagger.internal.Factory;

public final class HttpAmpService_Factory implements Factory<HttpAmpService> {
  private static final HttpAmpService_Factory INSTANCE = new HttpAmpService_Factory();

  @Override
  public HttpAmpService get() {  
    return provideInstance();
  }

  public static HttpAmpService provideInstance() {  
    return new HttpAmpService();
  }

  public static HttpAmpService_Factory create() {
    return INSTANCE;
  }

  public static HttpAmpService newHttpAmpService() {
    return new HttpAmpService();
  }
}
