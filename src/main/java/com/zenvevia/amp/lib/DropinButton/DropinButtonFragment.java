/*
 * Builds a Button SDK ButtonDropin for one Item and places it in the fragment's layout.
 * onCreateView reads the Item from the arguments and fills the journey type lookup. It then
 * inflates the layout and calls setButtonDropin. setButtonDropin sets the button id from the
 * item's extra properties and calls prepareForDisplay with the ButtonContext from checkContexts.
 * That method parses up to four JSON blocks (location, journey, event, artist) into private holder
 * objects and turns each enabled block into SDK objects on one shared context. When preparation
 * reports back, styleButton applies the item's colour, size, padding and alignment settings.
 */
package com.zenvevia.amp.lib.DropinButton;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.usebutton.sdk.ButtonContext;
import com.usebutton.sdk.ButtonDropin;
import com.usebutton.sdk.context.Event;
import com.usebutton.sdk.context.Journey;
import com.usebutton.sdk.context.Location;
import com.usebutton.sdk.context.MusicArtist;
import com.usebutton.sdk.util.LocationProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class DropinButtonFragment extends AmpFragment {

    HashMap<String, DropinButtonFragment.providers> providerMap = new HashMap<>();

    /**
     * Set in onCreateView and read later by setButtonDropin, checkContexts and styleButton, so
     * none of them may run before onCreateView.
     */
    Item item;
    /**
     * Keys are upper-case and compared case-sensitively by HashMap, so "BUS" resolves but "bus"
     * yields null.
     */
    HashMap<String, Journey.Type> journeyTypes = new HashMap<>();
    View mView;

    /**
     * Injection needs the hosting activity to implement HasActivityComponent; any other host makes
     * the cast throw ClassCastException here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // rootId comes from the base class and is -1 when the arguments carry no "Id" int;
        // getArguments() must be non-null, which newInstance ensures by always setting a bundle.
        rootId = getArguments().getInt("Id", -1);
        // The "Item" argument drives everything below; if it is absent, item stays null and the
        // first getItemExtraProperty call in setButtonDropin throws.
        item = (Item) getArguments().get("Item");

        // Must be filled before setButtonDropin, because checkContexts looks up journey types in
        // journeyTypes.
        journeyTypes = getJourneyTypeMap();
        providerMap = getProviderMap();

        // This second call, with the layout id, is the one whose returned view is kept;
        // R.id.container_button must exist in that layout or the cast on the next line receives
        // null.
        mView = super.onCreateView(inflater, container, savedInstanceState, R.layout.dropinbutton);
        LinearLayout mButtonLayout = ((LinearLayout) mView.findViewById(R.id.container_button));
        ButtonDropin mButton = setButtonDropin();
        mButtonLayout.addView(mButton);

        return mView;
    }

    /**
     * The bundle passed in becomes the fragment's arguments, so it must contain "Id" and "Item"
     * for onCreateView; the path parameter is not read.
     */
    public static DropinButtonFragment newInstance(String path, Bundle args) {
        DropinButtonFragment fragment = new DropinButtonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the drop-in view at once, before preparation finishes; styling happens later in the
     * listener, so the view may first appear unstyled.
     */
    private ButtonDropin setButtonDropin() {
        final ButtonDropin buttonDropin = new ButtonDropin(getActivity());

        String buttonKey = item.getItemExtraProperty("AndroidButtonId");

        // finish() only asks the activity to close; this method keeps going and still sets the
        // empty or null key and prepares the button.
        if (Utils.isNullOrEmpty(buttonKey)) {
            this.getActivity().finish();
        }

        buttonDropin.setButtonId(buttonKey);

        // checkContexts runs synchronously here, so all JSON parsing and any user-location lookup
        // happen on the calling thread before prepareForDisplay is entered.
        buttonDropin.prepareForDisplay(
                checkContexts(),
                new ButtonDropin.Listener() {
                    // Styling is applied whether success is true or false, so a button that failed
                    // to prepare still gets the configured colours and sizes.
                    @Override
                    public void onPrepared(boolean success) {
                        styleButton(buttonDropin);
                    }

                    // Left empty, so a click gets no extra handling from this fragment.
                    @Override
                    public void onClick(ButtonDropin buttonDropin) {
                    }
                });

        return buttonDropin;
    }

    /**
     * Every setting is read per item id through SettingsManager with a string default, so a
     * missing setting falls back to the defaults shown rather than failing.
     */
    private void styleButton(ButtonDropin button) {
        int id = item.getId();

        String color = SettingsManager.getStringSetting(id, "CellTextColor", "0,0,0,1.0");
        int colorInt = getColorInt(color, Color.BLACK);
        // Both the pressed state and the catch-all empty state map to the same colour, so the text
        // does not change when pressed; the empty state array must stay last because the first
        // matching state set wins.
        ColorStateList colorState = new ColorStateList(new int[][] {new int[] { android.R.attr.state_pressed }, new int[] { } }, new int[] { colorInt, colorInt });
        button.setTextColorStates_Button(colorState);

        color = SettingsManager.getStringSetting(id, "CellBackgroundColor", "255,255,255,1.0");
        colorInt = getColorInt(color, Color.WHITE);
        button.setBackgroundColor(colorInt);

        String height = SettingsManager.getStringSetting(id, "RowHeight", "60");
        int heightInt = stringToInt(height, 60);
        // RowHeight is given in dp and converted to pixels, then cast down to int, so fractional
        // pixels are dropped; with the default of 60 the height scales with screen density.
        heightInt = (int)PxConverter.convertDpToPixel((heightInt));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInt);

        String iconSize = SettingsManager.getStringSetting(id, "MenuIconWidth", "60");
        int iconSizeInt = stringToInt(iconSize, 60);
        iconSizeInt = (int)PxConverter.convertDpToPixel((iconSizeInt));
        button.setIconSize_Button(iconSizeInt);

        Log.d("buttonicon", Integer.toString(iconSizeInt));

        // Unlike height and icon size, this padding value is not converted from dp and goes to the
        // button as a raw number.
        String padding = SettingsManager.getStringSetting(id, "MenuXIconPadding", "5");
        int paddingInt = stringToInt(padding, 5);
        button.setPadding_Button(paddingInt);

        // Only "left" and "center" (any letter case) are matched; every other value, including
        // "right" or a misspelling, ends in the RIGHT branch.
        String gravity = SettingsManager.getStringSetting(id, "Justification", "left");
        if(gravity.equalsIgnoreCase("left")) {
            button.setGravity_Button(Gravity.LEFT);
        } else if(gravity.equalsIgnoreCase("center")) {
            button.setGravity_Button(Gravity.CENTER_HORIZONTAL);
        } else {
            button.setGravity_Button(Gravity.RIGHT);
        }

        // The params built earlier from RowHeight are applied last, giving full width and the
        // converted height inside the LinearLayout container.
        button.setLayoutParams(params);
    }

    /**
     * Returns defaultInt only for a null or empty string; any other text is handed to
     * ColorService, so a badly formed value is not caught here.
     */
    private int getColorInt(String colorString, int defaultInt) {
        int result = defaultInt;

        if (!Utils.isNullOrEmpty(colorString)) {
            result = ColorService.getColorInt(colorString);
        }

        return result;
    }

    /**
     * Falls back to defaultInt only when str is null or empty; text such as "60px" makes
     * Integer.parseInt throw NumberFormatException, which is not caught, so it would leave
     * styleButton early.
     */
    private int stringToInt(String str, int defaultInt) {
        int result = defaultInt;

        if (!Utils.isNullOrEmpty(str)) {
            result = Integer.parseInt(str);
        }

        return result;
    }

    /**
     * Returns "" when the key is missing or getString fails, so callers can test for an absent
     * value with isNullOrEmpty alone.
     */
    private String checkJsonString(String key, JSONObject jsonObject) {
        String str = "";
        if (jsonObject.has(key)) {
            try {
                str = jsonObject.getString(key);
            } catch (Exception ex) {
            }
        }

        return str;
    }

    /**
     * Returns false when the key is missing or cannot be read as a boolean; org.json also accepts
     * the strings "true" and "false" in any case.
     */
    private boolean checkJsonBoolean(String key, JSONObject jsonObject) {
        boolean bool = false;
        if (jsonObject.has(key)) {
            try {
                bool = jsonObject.getBoolean(key);
            } catch (Exception ex) {
            }
        }

        return bool;
    }

    /**
     * Returns 0 when the key is missing or the value cannot be read as an int.
     */
    private int checkJsonInt(String key, JSONObject jsonObject) {
        int i = 0;
        if (jsonObject.has(key)) {
            try {
                i = jsonObject.getInt(key);
            } catch (Exception ex) {
            }
        }

        return i;
    }

    /**
     * Each section follows the same steps: read a JSON extra property, copy its keys into a holder
     * with empty or false defaults, then build SDK objects only if IncludeContext is true.
     * Malformed JSON is logged, and the holder keeps its defaults, which disables that section.
     * The location section must run first because it can replace the whole ButtonContext.
     */
    private ButtonContext checkContexts() {
        ButtonContext buttonContexts = new ButtonContext();

        // Location Context

        LocationContext locationContext = new LocationContext();
        String locationJson = item.getItemExtraProperty("LocationContext");

        // Only new JSONObject can reach the catch below, because every checkJson helper swallows
        // its own errors; so either all keys are read or none are.
        if (!Utils.isNullOrEmpty(locationJson)) {

            try {
                JSONObject jsonObject = new JSONObject(locationJson);

                locationContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);
                locationContext.subjectLocation = checkJsonString("SubjectLocation", jsonObject);
                locationContext.subjectLocationName = checkJsonString("SubjectLocationName", jsonObject);
                locationContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation", jsonObject);

                locationContext.providerName = checkJsonString("ProviderName", jsonObject);
                locationContext.address = checkJsonString("Address", jsonObject);
                locationContext.city = checkJsonString("City", jsonObject);
                locationContext.state = checkJsonString("State", jsonObject);
                locationContext.zip = checkJsonString("Zip", jsonObject);
                locationContext.country = checkJsonString("Country", jsonObject);

                locationContext.identifier = checkJsonString("Identifier", jsonObject);

            } catch (Exception ex) {
                Log.d("Button SDK", ex.toString());
            }
        }

        if (locationContext.includeContext) {
            if (!Utils.isNullOrEmpty(locationContext.subjectLocation)) {

                // SubjectLocation is "latitude,longitude": "40.7,-74.0" splits into latitude 40.7
                // and longitude -74.0. Text with no comma or non-numeric parts throws here,
                // outside any try, so the exception leaves checkContexts.
                String[] str = locationContext.subjectLocation.split(",");

                double latitude = Double.parseDouble(str[0]);
                double longitude = Double.parseDouble(str[1]);
                Location location = new Location(locationContext.subjectLocationName, latitude, longitude);

                location.setAddress(locationContext.address);
                location.setCity(locationContext.city);
                location.setState(locationContext.state);
                location.setZip(locationContext.zip);
                location.setCountry(locationContext.country);

                // Identifier and ProviderName must both be present; the ProviderName text itself
                // becomes the identifier key.
                if (!Utils.isNullOrEmpty(locationContext.providerName) && !Utils.isNullOrEmpty(locationContext.identifier)) {
                    setLocationProvider(location, locationContext.identifier, locationContext.providerName);
                }

                // Replaces the empty context created at the top with one built around the subject
                // location; later sections add to this object, which is why this section comes
                // first.
                buttonContexts = ButtonContext.withSubjectLocation(location);
            }

            if (locationContext.includeUserLocation) {
                // A permission is either granted or denied, so not-denied means granted; without
                // it the user location is left out and no error is raised.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                    LocationProvider lp = new LocationProvider(getActivity());
                    android.location.Location userLocation = lp.getBestLocation();
                    if (userLocation != null) {
                        // Journey and event sections may call setUserLocation again with a fresh
                        // reading, so the last enabled section sets the value that is sent.
                        buttonContexts.setUserLocation(new Location(userLocation));
                    }
                }
            }

        }

        // Journey Context

        JourneyContext journeyContext = new JourneyContext();
        String journeyJson = item.getItemExtraProperty("JourneyContext");

        if (!Utils.isNullOrEmpty(journeyJson)) {
            try {
                JSONObject jsonObject = new JSONObject(journeyJson);

                journeyContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);

                journeyContext.startTime = checkJsonString("StartTime", jsonObject);
                journeyContext.endTime = checkJsonString("EndTime", jsonObject);

                journeyContext.providerName = checkJsonString("ProviderName", jsonObject);
                journeyContext.identifier = checkJsonString("Identifier", jsonObject);

                journeyContext.subjectLocationName = checkJsonString("SubjectLocationName", jsonObject);
                journeyContext.subjectLocation = checkJsonString("SubjectLocation", jsonObject);
                if (Utils.isNullOrEmpty(journeyContext.subjectLocation)) {
                    // SubjectLocatino is read only when SubjectLocation is absent or empty, so
                    // either key name supplies the destination.
                    journeyContext.subjectLocation = checkJsonString("SubjectLocatino", jsonObject);
                }

                journeyContext.destinationUrl = checkJsonString("DestinationUrl", jsonObject);

                journeyContext.startLocation = checkJsonString("StartLocation", jsonObject);
                journeyContext.destinationType = checkJsonString("DestinationType", jsonObject);
                journeyContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation", jsonObject);

            } catch (Exception ex) {
                Log.d("Button SDK", ex.toString());
            }
        }

        if (journeyContext.includeContext) {
            Journey journey = new Journey();

            // Start and end share one try, so if StartTime fails to parse (an empty string always
            // does), neither start nor end time is set; a bad EndTime still leaves the start time
            // set.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                journey.setStart(format.parse(journeyContext.startTime));
                journey.setEnd(format.parse(journeyContext.endTime));
            } catch (Exception ex) {
                Log.d("", ex.toString());
            }

            if (!Utils.isNullOrEmpty(journeyContext.subjectLocation)) {
                // Uses the same "latitude,longitude" form as the location section; a malformed
                // value throws out of checkContexts because no try covers it.
                journey.setDestination(getLocationFromString(journeyContext.subjectLocation));
            }

            if (!Utils.isNullOrEmpty(journeyContext.subjectLocationName)) {
                journey.setName(journeyContext.subjectLocationName);
            }

            if (!Utils.isNullOrEmpty(journeyContext.startLocation)) {
                // This second setStart takes a Location, giving the journey a start place as well
                // as the start time set above.
                journey.setStart(getLocationFromString(journeyContext.startLocation));
            }

            if (!Utils.isNullOrEmpty(journeyContext.destinationType)) {
                // DestinationType must match a journeyTypes key exactly, such as "TRAIN"; an
                // unmatched value passes null to setType.
                journey.setType(journeyTypes.get(journeyContext.destinationType));
            }

            if (!Utils.isNullOrEmpty(journeyContext.destinationUrl)) {
                journey.setUrl(Uri.parse(journeyContext.destinationUrl));
            }

            if (journeyContext.includeUserLocation) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                    LocationProvider lp = new LocationProvider(getActivity());
                    android.location.Location userLocation = lp.getBestLocation();
                    if (userLocation != null) {
                        buttonContexts.setUserLocation(new Location(userLocation));
                    }
                }
            }

            // Called with identifier first and provider name second, matching setJourneyProvider's
            // (value, key) parameter order.
            if (!Utils.isNullOrEmpty(journeyContext.providerName) && !Utils.isNullOrEmpty(journeyContext.identifier)) {
                setJourneyProvider(journey, journeyContext.identifier, journeyContext.providerName);
            }

            // Attaches the journey to whichever context object exists now, either the empty one or
            // the one made by withSubjectLocation.
            buttonContexts.setJourney(journey);
        }

        // Event Context

        EventContext eventContext = new EventContext();
        String eventJson = item.getItemExtraProperty("EventContext");

        if (!Utils.isNullOrEmpty(eventJson)) {
            try {
                JSONObject jsonObject = new JSONObject(eventJson);

                eventContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);

                eventContext.providerName = checkJsonString("ProviderName", jsonObject);
                eventContext.identifier = checkJsonString("Identifier", jsonObject);
                eventContext.startTime = checkJsonString("StartTime", jsonObject);
                eventContext.endTime = checkJsonString("EndTime", jsonObject);
                eventContext.subjectLocation = checkJsonString("SubjectLocation", jsonObject);
                eventContext.subjectLocationName = checkJsonString("SubjectLocationName", jsonObject);
                eventContext.eventUrl = checkJsonString("EventUrl", jsonObject);
                eventContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation", jsonObject);

            } catch (Exception ex) {
                Log.d("Button SDK", ex.toString());
            }
        }

        if (eventContext.includeContext) {
            // The event name comes from SubjectLocationName and is used even when empty; the same
            // name is also given to the event's location below.
            Event event = new Event(eventContext.subjectLocationName);

            if (!Utils.isNullOrEmpty(eventContext.subjectLocation)) {
                // Both the name and the "latitude,longitude" text are passed; a malformed
                // coordinate string throws out of checkContexts.
                event.setLocation(getLocationFromString(eventContext.subjectLocationName, eventContext.subjectLocation));
            }

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Same rule as for journeys: a failed StartTime parse also skips the end time.
            try {
                event.setStart(format.parse(eventContext.startTime));
                event.setEnd(format.parse(eventContext.endTime));
            } catch (Exception ex) {
                Log.d("", ex.toString());
            }

            if (!Utils.isNullOrEmpty(eventContext.eventUrl)) {
                event.setUrl(Uri.parse(eventContext.eventUrl));
            }

            if (eventContext.includeUserLocation) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                    LocationProvider lp = new LocationProvider(getActivity());
                    android.location.Location userLocation = lp.getBestLocation();
                    if (userLocation != null) {
                        buttonContexts.setUserLocation(new Location(userLocation));
                    }
                }
            }

            // Unlike location, journey and artist, events get no provider identifier even when
            // ProviderName and Identifier are present in the JSON.
            buttonContexts.setEvent(event);
        }

        // Artist Context

        ArtistContext artistContext = new ArtistContext();
        String artistJson = item.getItemExtraProperty("ArtistContext");

        if (!Utils.isNullOrEmpty(artistJson)) {
            try {
                JSONObject jsonObject = new JSONObject(artistJson);

                artistContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);

                artistContext.artistName = checkJsonString("ArtistName", jsonObject);
                artistContext.identifier = checkJsonString("Identifier", jsonObject);
                artistContext.providerName = checkJsonString("ProviderName", jsonObject);
                artistContext.artistGenre = checkJsonString("ArtistGenre", jsonObject);

            } catch (Exception ex) {
                Log.d("Button SDK", ex.toString());
            }
        }

        if (artistContext.includeContext) {
            // The artist name is taken as given and may be the empty default when ArtistName is
            // missing.
            MusicArtist artist = new MusicArtist(artistContext.artistName);

            if (!Utils.isNullOrEmpty(artistContext.artistGenre)) {
                artist.setGenre(artistContext.artistGenre);
            }

            // As in the location and journey sections, the identifier is attached only when both
            // the provider name and identifier are present.
            if (!Utils.isNullOrEmpty(artistContext.providerName) && !Utils.isNullOrEmpty(artistContext.identifier)) {
                setMusicArtistProvider(artist, artistContext.identifier, artistContext.providerName);
            }
            buttonContexts.setArtist(artist);
        }

        // Every section whose IncludeContext is false or whose JSON is missing or malformed adds
        // nothing, so with none enabled this is the bare context created at the top.
        return buttonContexts;

    }

    /**
     * Maps upper-case DestinationType strings to the SDK's Journey.Type values; called once per
     * onCreateView.
     */
    private HashMap<String, Journey.Type> getJourneyTypeMap() {

        HashMap<String, Journey.Type> journeyTypeMap = new HashMap<>();

        journeyTypeMap.put("BOAT", Journey.Type.BOAT);
        journeyTypeMap.put("BUS", Journey.Type.BUS);
        journeyTypeMap.put("CAR", Journey.Type.CAR);
        journeyTypeMap.put("FLIGHT", Journey.Type.FLIGHT);
        journeyTypeMap.put("SPACESHIP", Journey.Type.SPACESHIP);
        journeyTypeMap.put("SUBWAY", Journey.Type.SUBWAY);
        journeyTypeMap.put("TRAIN", Journey.Type.TRAIN);
        journeyTypeMap.put("WALKING", Journey.Type.WALKING);

        return journeyTypeMap;
    }

    /**
     * Expects "latitude,longitude"; only the first two comma-separated parts are read, so "1,2,3"
     * gives latitude 1 and longitude 2.
     */
    private Location getLocationFromString(String value) {

        String[] str = value.split(",");

        double latitude = Double.parseDouble(str[0]);
        double longitude = Double.parseDouble(str[1]);

        return new Location(latitude, longitude);
    }

    /**
     * Same parsing as the one-argument version, but also names the Location.
     */
    private Location getLocationFromString(String name, String value) {

        String[] str = value.split(",");

        double latitude = Double.parseDouble(str[0]);
        double longitude = Double.parseDouble(str[1]);

        return new Location(name, latitude, longitude);
    }

    /**
     * Maps lower-case or camel-case provider names to the providers enum, with one entry for each
     * constant.
     */
    private HashMap<String, DropinButtonFragment.providers> getProviderMap() {
        HashMap<String, DropinButtonFragment.providers> providerMap = new HashMap<>();

        providerMap.put("amazon", providers.IDENTIFIER_AMAZON);
        providerMap.put("custom", providers.IDENTIFIER_CUSTOM);
        providerMap.put("deliveryHero", providers.IDENTIFIER_DELIVERY_HERO);
        providerMap.put("facebook", providers.IDENTIFIER_FACEBOOK);
        providerMap.put("factual", providers.IDENTIFIER_FACTUAL);
        providerMap.put("foursquare", providers.IDENTIFIER_FOURSQUARE);
        providerMap.put("google", providers.IDENTIFIER_GOOGLE);
        providerMap.put("googlemaps", providers.IDENTIFIER_GOOGLE_MAPS);
        providerMap.put("opentable", providers.IDENTIFIER_OPENTABLE);
        providerMap.put("openstreetmap", providers.IDENTIFIER_OPEN_STREET_MAP);
        providerMap.put("selfprovided", providers.IDENTIFIER_SELF_PROVIDED);
        providerMap.put("ticketmaster", providers.IDENTIFIER_TICKETMASTER);
        providerMap.put("walmart", providers.IDENTIFIER_WALMART);
        providerMap.put("yelp", providers.IDENTIFIER_YELP);

        return providerMap;
    }

    /**
     * value is the identifier and key is the provider name; callers pass them in that order, so
     * swapping arguments would store the name under the identifier.
     */
    private void setLocationProvider(Location location, String value, String key) {
        location.putIdentifier(key, value);
    }

    private void setJourneyProvider(Journey journey, String value, String key) {
        journey.putIdentifier(key, value);
    }

    private void setMusicArtistProvider(MusicArtist artist, String value, String key) {
        artist.putIdentifier(key, value);
    }

    /**
     * One constant per provider name listed in getProviderMap.
     */
    enum providers {
        IDENTIFIER_AMAZON,
        IDENTIFIER_CUSTOM,
        IDENTIFIER_DELIVERY_HERO,
        IDENTIFIER_FACEBOOK,
        IDENTIFIER_FACTUAL,
        IDENTIFIER_FOURSQUARE,
        IDENTIFIER_GOOGLE,
        IDENTIFIER_GOOGLE_MAPS,
        IDENTIFIER_OPENTABLE,
        IDENTIFIER_OPEN_STREET_MAP,
        IDENTIFIER_SELF_PROVIDED,
        IDENTIFIER_TICKETMASTER,
        IDENTIFIER_WALMART,
        IDENTIFIER_YELP
    }

    /**
     * Mutable holder for the parsed LocationContext JSON; its defaults of empty strings and false
     * keep the section off when keys are missing.
     */
    private class LocationContext {
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String subjectLocation = "";
        String subjectLocationName = "";
        boolean includeUserLocation = false;

        String address = "";
        String city = "";
        String country = "";
        String state = "";
        String zip = "";
    }

    /**
     * Holder for the JourneyContext JSON, read only inside checkContexts.
     */
    private class JourneyContext {
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String startTime = "";
        String endTime = "";
        String subjectLocationName = "";
        String subjectLocation = "";
        String startLocation = "";
        String destinationType = "";
        String destinationUrl = "";
        /**
         * Declared as boxed Boolean, but checkJsonBoolean returns a primitive, so this is never
         * set to null and unboxing in checkContexts does not fail.
         */
        Boolean includeUserLocation = false;
    }

    /**
     * Holder for the EventContext JSON; providerName and identifier are filled but not read when
     * the event is built.
     */
    private class EventContext {
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String startTime = "";
        String endTime = "";
        String subjectLocation = "";
        String subjectLocationName = "";
        String eventUrl = "";
        boolean includeUserLocation = false;
    }

    /**
     * Holder for the ArtistContext JSON; only the name, genre and provider identifier are used to
     * build the MusicArtist.
     */
    private class ArtistContext {
        boolean includeContext = false;
        String artistName = "";
        String identifier = "";
        String providerName = "";
        String artistGenre = "";
    }

}
