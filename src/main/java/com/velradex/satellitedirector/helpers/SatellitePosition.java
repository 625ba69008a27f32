package com.velradex.satellitedirector.helpers;

@SuppressWarnings("ALL")
public class SatellitePosition implements IFinderPosition
{
    Double deg = 0.0;
    Double satelliteLongitude = 0.0;
    Double skew = 0.0;
    Double latitude = 0.0;
    Double longitude = 0.0;
    Double longitudeDelta = 0.0;
    Double vectorX = 0.0;
    Double vectorY = 0.0;
    Double vectorZ = 0.0;
    Double absVectorZ = 0.0;
    Double absVectorX = 0.0;
    private Satellite _sat = null;

    /**
     * Berechnet die Position des Satelliten relativ zur Position des Benutzers
     *
     * @param pSat Satellit
     * @param pPos Position des Benutzers
     */
    public SatellitePosition(final Satellite pSat, final Position pPos)
    {
        super();
        this.deg  = Math.PI / 180.0; // Umrechnungsfaktor von Grad in Radiant
        this.satelliteLongitude = pSat.getLaengengrad();
        this.skew = pSat._skew;
        this.latitude = pPos.getLatitude();
        this.longitude = pPos.getLongitude();
        this.longitudeDelta = this.satelliteLongitude - this.longitude;
        // 42164 km is the geostationary orbit radius from Earth's centre; X is the east-west
        // offset, rounded to two decimals, e.g. a delta of 0 gives 0.0.
        this.vectorX = ((double) Math.round((Math.sin(this.longitudeDelta * this.deg)) * (42164.0) * 100)) / 100;
        // Subtracting the Earth radius 6378 km moves the origin to the observer, so Y is the
        // height component seen from the site; it is not rounded, unlike X and Z.
        this.vectorY = Math.cos(this.longitudeDelta * this.deg) * Math.cos(this.latitude * this.deg) * 42164.0 - 6378.0;
        this.vectorZ = ((double) Math.round((Math.cos(this.longitudeDelta * this.deg)) * (Math.sin(this.latitude * this.deg)) * (-42164.0) * 100)) / 100;
        this.absVectorX = Math.abs(this.vectorX);
        this.absVectorZ = Math.abs(this.vectorZ);

        this._sat = pSat;
    }

    /**
     * Liefert die Ausrichtung zum Satelliten.
     *
     * @return doubel Winkelangabe 0-359.
     */
    @Override
    public Double getAzimut()
    {
        Double dAzimut = 0.0;
        // Z <= 0 means the satellite lies toward the south, so the azimuth lands between 90 and
        // 270; X == 0 here gives due south, 180, while with Z > 0 it gives due north, 0.
        if (this.vectorZ <= 0.0)
        {
            if (this.vectorX == 0.0)
            {
                dAzimut = 180.0;
            }
            else
            {
                if (this.vectorX > 0.0)
                {
                    dAzimut = 90.0 + ((Math.atan(this.absVectorZ / this.absVectorX)) * (180 / Math.PI));
                }
                else
                {
                    dAzimut = 270.0 - ((Math.atan(this.absVectorZ / this.absVectorX)) * (180 / Math.PI));
                }
            }
        }
        else
        {
            if (this.vectorX == 0.0)
            {
                dAzimut = 0.0;
            }
            else
            {
                if (this.vectorX > 0.0)
                {
                    dAzimut = 90.0 - ((Math.atan(this.absVectorZ / this.absVectorX)) * (180 / Math.PI));
                }
                else
                {
                    dAzimut = 270.0 + ((Math.atan(this.absVectorZ / this.absVectorX)) * (180 / Math.PI));
                }
            }
        }

        // Two-decimal rounding, e.g. 180.1234 becomes 180.12.
        return ((double) Math.round(dAzimut * 100)) / 100;
    }

    /**
     * Liefert den Elevationswinkel (Neigungswinkel) zum Satelliten.
     *
     * @return Double Winkelangabe -90 bis +90
     */
    @Override
    public Double getElevation()
    {
        // A negative Y gives a negative elevation, so the satellite is below the horizon; X and Z
        // both 0 divides by zero and yields plus or minus 90.
        Double dElevation = Math.atan((this.vectorY) / Math.sqrt(this.vectorX * this.vectorX + this.vectorZ * this.vectorZ)) * (180 / Math.PI);
        return ((double) Math.round(dElevation * 100)) / 100;
    }

    /**
     * Berechnung des Skew-Wertes, unter berücksichtigung der
     * Breiten- und Längenangaben, sowie dem Skew-Wert des Satelliten.
     *
     * @return double Winkel zur Ausrichtung des LNB
     */
    public Double getLNBSkew ()
    {
        Double below_y = Math.sin(this.longitudeDelta * this.deg);
        Double below_z = Math.sin(this.latitude * this.deg);
        // At latitude 0, below_z is 0 and the quotient becomes infinite, so atan returns plus or
        // minus 90.
        Double ntop_skew = Math.atan(below_y * Math.cos(this.latitude * this.deg) / below_z) * (180 / Math.PI);
        return ((double) Math.round((this.skew - ntop_skew) * 100)) / 100;
    }

    /**
     * Liefert den referenzierten Satelliten.
     *
     * @return Satellite
     */
    public Satellite getSatellite()
    {
        return this._sat;
    }

    /**
     * Stellt den Wert in menschenlesbarer Form zur Verfügung.
     *
     * @return String
     */
    @Override
    public String toString()
    {
        // super.toString() is Object's class-and-hash text, followed by the azimuth.
        return super.toString() + " (" + this.getAzimut().toString() + "°)";
    }
}
