/*
 * Dagger factory for ServiceToTableMap: create returns one shared factory, while get,
 * provideInstance and newServiceToTableMap each build a new map object with the default entries.
 */
package com.zenvevia.amp.lib;

import dagger.internal.Factory;

public final class ServiceToTableMap_Factory implements Factory<ServiceToTableMap>
{
	private static final ServiceToTableMap_Factory INSTANCE = new ServiceToTableMap_Factory();

	@Override
	public ServiceToTableMap get()
	{
		return provideInstance();
	}

	public static ServiceToTableMap provideInstance()
	{
		return new ServiceToTableMap();
	}

	public static ServiceToTableMap_Factory create()
	{
		return INSTANCE;
	}

	public static ServiceToTableMap newServiceToTableMap()
	{
		return new ServiceToTableMap();
	}
}
