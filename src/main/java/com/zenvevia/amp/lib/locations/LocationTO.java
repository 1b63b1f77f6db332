package com.zenvevia.amp.lib.locations;

/**
 * A fix of this device as SendLocationTask posts it to the user locations service (keys Accuracy,
 * DeviceId, Latitude, Longitude, Provider, AppDomainId, RegistrationId).
 */
public class LocationTO
{
    private float accuracy;
    private String deviceId;
    private double latitude;
    private double longitude;
    private String provider;
    private String appDomainId;
    private String registrationId;

    public LocationTO(float accuracy, String deviceId, double latitude, double longitude, String provider,
            String appDomainId, String registrationId)
    {
        this.accuracy = accuracy;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.appDomainId = appDomainId;
        this.registrationId = registrationId;
    }
}
