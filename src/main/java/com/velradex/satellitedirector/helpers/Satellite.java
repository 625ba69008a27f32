/*
 * Built-in catalogue of named satellites that supports lookup by exact name. Each entry holds a
 * name, a _laengengrad value and a skew. The static initializer fills this class's finderObjects
 * array once, when the class is first initialized. find then scans that array in order and returns
 * the first entry whose toString result, the name, equals the query. Entries made with the
 * two-argument constructor get a skew of 0. Only three entries, all named Astra, pass a skew
 * explicitly. Code outside the class reaches the data through find, the public array and
 * getLaengengrad.
 */
package com.velradex.satellitedirector.helpers;

import com.velradex.satellitedirector.models.FinderObject;

/**
 * Passes itself as the base class's type argument; the base class decides what operations that
 * enables.
 */
public class Satellite extends FinderObject<Satellite> {
    /**
     * Set by both constructors and returned by getLaengengrad; the table's values lie between -177
     * and 180 inclusive.
     */
    private Double _laengengrad;
    /**
     * Package-private, and also the toString result, so find matches queries against it.
     */
    String _name;
    /**
     * Zero unless the three-argument constructor supplies a value; nothing in this class reads it
     * back.
     */
    Double _skew;
    static {
        // The simple name here targets the static final field declared further down in this class.
        // The language allows that before the declaration because it is the target of an
        // assignment. A final field must be assigned exactly once, and this is that assignment.
        // The array's runtime type is Satellite[], so storing any other FinderObject into it later
        // throws ArrayStoreException. Order matters for find: a name listed twice, such as "NSS
        // 6", resolves to its earlier entry. Different names may share a value, e.g. "Amos 3" and
        // "Amos 7" both use -4.
        finderObjects = new Satellite[]{
                new Satellite("Asiastar", 105D),
                new Satellite("Astra 1G/5B",7D,31.5D),
                new Satellite("Astra 1D/H/kr/L/M",19.2D,7D),
                new Satellite("Astra 19.2E",19.2D,7D),
                new Satellite("Astra 2A/B/C/D/F/G",28.2D),
                new Satellite("Astra 3A/B/1E",23.5D),
                new Satellite("Astra 4A",4.9D),
                new Satellite("Eutelsat 16A/B/C",16D),
                new Satellite("Hot Bird 13A",7.8D),
                new Satellite("Eutelsat 5 West A",-5D),
                new Satellite("Eutelsat 7A",7D),
                new Satellite("Eutelsat 8 West C",13D),
                new Satellite("Eutelsat Telecom 2D",-5D),
                new Satellite("Thaicom",78.5D),
                new Satellite("DirectTV 4S",-102.2D),
                new Satellite("DirectTV 5",-109.8D),
                new Satellite("DirectTV 7S",-99.2D),
                new Satellite("Galaxy 15",-133D),
                new Satellite("Galaxy 17",-91D),
                new Satellite("Echostar 1/2",-170D),
                new Satellite("Echostar 4/6/7",-119D),
                new Satellite("Echostar 5/8/10/11",-110D),
                new Satellite("Echostar 12",-61.5D),
                new Satellite("Echostar 9/Americas 13",-121D),
                new Satellite("Arabsat 5A",30.5D),
                new Satellite("BADR-3",30.5D),
                new Satellite("BADR-4/5/6/7", 26D),
                new Satellite("Afristar", 21D),
                new Satellite("Arabsat 2B",20D),
                new Satellite("Thor 3/5/6/7",-0.8D),
                new Satellite("France Télécom 2D",-8D),
                new Satellite("Telstar 12/12V",-15D),
                new Satellite("Hispasat 1C/D",-30D),
                new Satellite("Star One C-12",-37.5D),
                new Satellite("Star One C1",-65D),
                new Satellite("Star One C2/c4",-70D),
                new Satellite("Star One C3",-75D),
                new Satellite("Sirius 4",-37.5D),
                new Satellite("Amazonas 1/2/3/4",-61D),
                new Satellite("DirecTV 1R",-101D),
                new Satellite("DirecTV 4S",-101.2D),
                new Satellite("DirecTV 8",-100.5D),
                new Satellite("DirecTV-11",-99.2D),
                new Satellite("DirecTV-10",-102.775D),
                new Satellite("DirecTV-14",-99D),
                new Satellite("Anik F1/F1R",-107.3D),
                new Satellite("Ciel 2/Echostar 5",-129D),
                new Satellite("AMC 2/18",-105D),
                new Satellite("AMC 3",-87D),
                new Satellite("AMC 8",-139D),
                new Satellite("AMC 10",-135D),
                new Satellite("AMC 11",-131D),
                new Satellite("AMC-12",-37.5D),
                new Satellite("AMC 16",-85D),
                new Satellite("AMC-23",-133D),
                new Satellite("Anik F3",-119D),
                new Satellite("Intelsat 11",-43.1D),
                new Satellite("Intelsat 20",68.5D),
                new Satellite("Intelsat 21",-58D),
                new Satellite("Intelsat 23",-53D),
                new Satellite("Intelsat 34",-55.5D),
                new Satellite("SES 6",-40.5D),
                new Satellite("Intelsat 17/19",166D),
                new Satellite("Optus 1D",160D),
                new Satellite("G-Sat 15",93.5D),
                new Satellite("Insat 4A",83D),
                new Satellite("AsiaSat 7",105.5D),
                new Satellite("ChinaSat 6B",115.5D),
                new Satellite("Türksat 3A/4A",42D),
                new Satellite("Amos 3", -4D),
                new Satellite("Amos 7", -4D),
                new Satellite("Nilsat", -7D),
                new Satellite("Hellas Sat 2",39D),
                new Satellite("Paksat 1R",38D),
                new Satellite("Telstar 14R", -63D),
                new Satellite("ChinaSat 6A", 125D),
                new Satellite("Thaicom 4", 119.5D),
                new Satellite("Thaicom 5/6/8", 78.5D),
                new Satellite("Measat 3/3b/3a", 91.5D),
                new Satellite("SES 7/9", 108.2D),
                new Satellite("Telkom 1", 108.2D),
                new Satellite("Vinasat 1/2", 132D),
                new Satellite("Telkom 3S", 118D),
                new Satellite("Papala D", 113D),
                new Satellite("Measat 3a", 91.4D),
                new Satellite("Apstar 7", 76.5D),
                new Satellite("Express AT2", 140D),
                new Satellite("NSS 6", 95D),
                new Satellite("N-Sat 110",110D),
                new Satellite("ABS 2",75D),
                new Satellite("Koreasat 6/7",116D),
                new Satellite("Koreasat 5",113D),
                new Satellite("Opus C1/D3",156D),
                new Satellite("JCSAT 4B",124D),
                new Satellite("Express AM33",7D),
                new Satellite("ChinaSat 9",92.2D),
                new Satellite("Dish500",-119D),
                new Satellite("Dish300",-110D),
                new Satellite("AsiaSat 4",122.2D),
                new Satellite("ChinaSat 12",87.5D),
                new Satellite("ChinaSat 11",100.5D),
                new Satellite("Apstar 6",134D),
                new Satellite("Apstar 4",122.2D),
                new Satellite("Intelsat 22",72.1D),
                new Satellite("LaoSat 1",128.5D),
                new Satellite("Horizons 2", 84.8D),
                new Satellite("Optus D2", 152D),
                new Satellite("Eutelsat 10A", 10D),
                new Satellite("Eutelsat 7B", 7D),
                new Satellite("Telestar 18", 138D),
                new Satellite("Eutelsat 21B", 21.5D),
                new Satellite("Intelsat 901", -18D),
                new Satellite("Al Yah 1", 52.5D),
                new Satellite("AsiaSat",100.5D),
                new Satellite("Hellas Sat 3", 39D),
                new Satellite("Eutelsat 172A", 172D),
                new Satellite("Eutelsat 172B", 176D),
                new Satellite("Eutelsat 9B", 9D),
                new Satellite("Ka-Sat 9A",9D),
                new Satellite("Hot Bird 13B/C/E",113D),
                new Satellite("Eutelsat 3B",3D),
                new Satellite("Rascom QAF 1R",3D),
                new Satellite("Intelsat 10-02",-0.8D),
                new Satellite("Express AM44",-11D),
                new Satellite("Eutelsat 12 West B",-12.5D),
                new Satellite("Express AM8B",-14D),
                new Satellite("Telstar 12 Vantage",-22D),
                new Satellite("SES 4",-22D),
                new Satellite("Intelsat 905",-24.5D),
                new Satellite("Intelsat 907",-27.5D),
                new Satellite("Hispasat 30W-4/30W-5",-30D),
                new Satellite("Intelsat 35e",-34.5D),
                new Satellite("EchoStar 16",-61.5D),
                new Satellite("Arsat 1",-71.8D),
                new Satellite("Nimiq 5",-72.7D),
                new Satellite("QuetzSat 1",-77.7D),
                new Satellite("Sky Mexico 1", -78.8D),
                new Satellite("Arsat 2", -81D),
                new Satellite("Nimiq 4", -82D),
                new Satellite("SES 2", -87.1D),
                new Satellite("STKSat 1", -87.1D),
                new Satellite("Galaxy 28", -89D),
                new Satellite("Nimiq 6", -91D),
                new Satellite("Galaxy 19", -99.2D),
                new Satellite("Spaceway 2", -99.2D),
                new Satellite("DirecTV 11", -99.2D),
                new Satellite("SES 1", -101D),
                new Satellite("DirecTV 4S/8",-101D),
                new Satellite("Spaceway 1", -103D),
                new Satellite("DirecTV 10/12", -103D),
                new Satellite("SES 3", -103D),
                new Satellite("Anik F2", -111.1D),
                new Satellite("Eutelsat 113 West A", -116.8D),
                new Satellite("Galaxy 23", -121D),
                new Satellite("Galaxy 18", -123D),
                new Satellite("AMC 21", -125D),
                new Satellite("Galaxy 14", -125D),
                new Satellite("Galaxy 13", -127D),
                new Satellite("AMC 9", -127D),
                new Satellite("Thor 7", -0.8D),
                new Satellite("ABS 3A", -13D),
                new Satellite("Eutelsat 8 West B", -8D),
                new Satellite("Intelsat 25", -31.5D),
                new Satellite("Eutelsat 36 WestA", -36D),
                new Satellite("Hispasat 36 West A", -36D),
                new Satellite("NSS 10", -37.5D),
                new Satellite("Telestar 11N", -37.5D),
                new Satellite("Sky Brasil 1", -43.1D),
                new Satellite("NSS 806", -47.5D),
                new Satellite("Intelsat 29e", 70.5D),
                new Satellite("Intelsat 36", 68.5D),
                new Satellite("Amos 4", 65D),
                new Satellite("Intelsat 906", 64.2D),
                new Satellite("Intelsat 902", 62D),
                new Satellite("Intelsat 33e", 60D),
                new Satellite("KazSat 3", 58.5D),
                new Satellite("NSS 12", 57D),
                new Satellite("Express AT1", 56D),
                new Satellite("G-Sat 8", 55D),
                new Satellite("G-Sat 16", 55D),
                new Satellite("Yamal 402", 55D),
                new Satellite("Express AM6", 53D),
                new Satellite("TurkmenÄlem", 52D),
                new Satellite("MonacoSat", 52D),
                new Satellite("Belintersat 1", 51.5D),
                new Satellite("NSS 5", 50.5D),
                new Satellite("Yamal 202", 49D),
                new Satellite("Afghansat 1", 48D),
                new Satellite("AzerSpace 1", 46D),
                new Satellite("Africasat 1a", 46D),
                new Satellite("Intelsat 904", 45D),
                new Satellite("Intelsat 12", 45D),
                new Satellite("NigComSat 1R", 42D),
                new Satellite("Express AM7", 40D),
                new Satellite("Express AMU1",36D),
                new Satellite("Eutelsat 36B", 36D),
                new Satellite("Eutelsat 33C", 33D),
                new Satellite("Intelsat 28",33D),
                new Satellite("Eutelsat 25B",25.5D),
                new Satellite("Es'hail 1", 25.5D),
                new Satellite("Arabsat 5C", 20D),
                new Satellite("SES 5",4.9D),
                new Satellite("Intelsat 18",180D),
                new Satellite("ABS 6",159D),
                new Satellite("NSS 9",-177D),
                new Satellite("JCSAT 16",162D),
                new Satellite("Opus 2D",152D),
                new Satellite("Superbird C2",144D),
                new Satellite("Apstar 9",142D),
                new Satellite("Express AM5",140D),
                new Satellite("Asiasat 6",120D),
                new Satellite("Thaicom 7",120D),
                new Satellite("Chinasat 10",110.5D),
                new Satellite("BSAT 3A", 110D),
                new Satellite("NSS 6", 95D),
                new Satellite("SES 8",95D),
                new Satellite("G-SAT 17",93D),
                new Satellite("Yamal 401",90D),
                new Satellite("ST 2",88D),
                new Satellite("KazSat 2",86.5D),
                new Satellite("Intelsat 15",86.5D),
                new Satellite("G-SAT 10",83D),
        };
    }
    /**
     * Two-argument form used by almost every table entry; it fixes the skew at 0.
     */
    public Satellite(String name, Double laengengrad){
        this._laengengrad = laengengrad;
        this._name = name;
        // The field has no initializer, so without this line the skew would stay null.
        this._skew = 0D;
    }

    /**
     * Full form; the skew is stored as given. For example, "Astra 1G/5B" passes 7 and 31.5, giving
     * _laengengrad 7 and skew 31.5.
     */
    public Satellite(String name, Double laengengrad, Double skew){
        this._laengengrad = laengengrad;
        this._name = name;
        this._skew = skew;
    }

    /**
     * Returns the bare name. find compares against this value, so changing the format here changes
     * which names find accepts.
     */
    @Override
    public String toString(){
        return _name;
    }
    /**
     * Linear scan over finderObjects that returns null when nothing matches. Matching is exact and
     * case-sensitive: find("Astra 4A") returns the 4.9 entry, while "astra 4A" returns null. A
     * null name makes compareTo throw NullPointerException on the first element.
     */
    public static Satellite find(String name){
        // Iterates with the raw base type because the array is declared as FinderObject[].
        for (FinderObject sat : Satellite.finderObjects){
            // compareTo returns 0 only for identical character sequences, so this acts as an
            // equals check.
            if(sat.toString ().compareTo (name) == 0){
                // The cast always succeeds because the array's runtime type admits only Satellite
                // objects.
                return (Satellite)sat;
            }
        }
        // No entry matched, so callers must handle a null result.
        return null;
    }
    /**
     * The final modifier fixes the array reference, not its elements. Any code holding the array
     * can replace an entry, as long as the replacement is a Satellite.
     */
    public static final FinderObject[] finderObjects;

    /**
     * Returns the stored boxed value. The constructors accept null, though no table entry passes
     * one.
     */
    public Double getLaengengrad(){
        return this._laengengrad;
    }
}
