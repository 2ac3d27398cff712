/*
 * Maps a printer model string to a PrinterFamily by substring matching against fixed lists of
 * model numbers. classify calls the per-family is* checks in a fixed order and returns the first
 * hit, falling back to GENERAL, so a string that contains numbers from two lists gets the earlier
 * family. Each is* method hands one list to containsAnyModel. The lists are per-instance fields,
 * so each new instance, such as the one DeviceInformation creates, allocates them again. Matching
 * is case-sensitive, and a null model throws NullPointerException.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo;

public class ModelClassifier {
    /**
     * classify tests these lists in their declared order, except bomboraSeriesModels, which it
     * tests last.
     */
    private final String[] teslaPlusModels = {"9301","9302","9303"};
    private final String[] luminanceModels = {"5845","5855","5865","5875","5890"};
    private final String[] javelinModels = {"7220","7225"};
    private final String[] mambaModels = {"8700S","8700X","8700XF"};
    private final String[] mambaPlusModels = {"8900S","8900X"};
    /**
     * "59" is far shorter than the other entries, so any model with those two digits anywhere,
     * such as "A590", is classed BRILINACE unless an earlier list matched first.
     */
    private final String[] brilinaceModels = {"59","5955"};
    private final String[] burgundyModels = {"3655S","3655X"};
    private final String[] spyglassModels = {"7830","7835","7845","7855"};
    private final String[] spyglass70Models = {"7970"};
    private final String[] baroloModels = {"6655"};
    private final String[] citaraModels = {"4265"};
    private final String[] surgeModels = {"6515"};
    private final String[] tuscanyModels = {"3335","3345"};
    private final String[] tomboloModels = {"B7025","B7030","B7035"};
    private final String[] bomboraModels = {"C405"};
    private final String[] kaimanaModels = {"B405"};
    private final String[] samudraModels = {"C505","C605"};
    private final String[] snowdonModels = {"B8045","B8055","B8065","B8075","B8090"};
    /**
     * Used only by isPongo, which classify consults last before GENERAL.
     */
    private final String[] bomboraSeriesModels = {"B9136"};
    private final String[] saddlebackModels = {"C8030","C8035","C8045","C8055","C8070"};
    private final String[] marishModels = {"C7030","C7020","C7025"};
    private final String[] surflineModels = {"B605","B615"};
    private final String[] kushaquaModels = {"EC7836","EC7856"};

    /**
     * Returns true on the first entry found anywhere inside model via indexOf, and false when none
     * is found; entries match as literal, case-sensitive substrings, so "c405" does not match
     * "C405".
     */
    private boolean containsAnyModel(String model, String[] arry){
        for(String s : arry){
            if(model.indexOf(s)>=0)return true;
        }
        return false;
    }




    // Checks are ordered; the first family whose model number occurs in the name wins
    public PrinterFamily classify(String model) {
        // Example: for "33459", the first five checks are false, then isBrilinace finds "59" at
        // index 3 and returns BRILINACE, even though isTuscany would also be true. An empty string
        // matches nothing and yields GENERAL.
        if (isTeslaPlus(model)) return PrinterFamily.TESLA_PLUS;
        else if (isLuminance(model)) return PrinterFamily.LUMINANCE;
        else if (isJavelin(model)) return PrinterFamily.JAVELIN;
        else if (isMamba(model)) return PrinterFamily.MAMBA;
        else if (isMambaPlus(model)) return PrinterFamily.MAMBA_PLUS;
        else if (isBrilinace(model)) return PrinterFamily.BRILINACE;
        else if (isBurgundy(model)) return PrinterFamily.BURGUNDY;
        else if (isSpyglass(model)) return PrinterFamily.SPYGLASS;
        else if (isSpyglass70(model)) return PrinterFamily.SPYGLASS70;
        else if (isBarolo(model)) return PrinterFamily.BAROLO;
        else if (isCitara(model)) return PrinterFamily.CITARA;
        else if (isSurge(model)) return PrinterFamily.SURGE;
        else if (isTuscany(model)) return PrinterFamily.TUSCANY;
        else if (isTombolo(model)) return PrinterFamily.TOMBOLO;
        else if (isBombora(model)) return PrinterFamily.BOMBORA;
        else if (isKaimana(model)) return PrinterFamily.KAIMANA;
        else if (isSamudra(model)) return PrinterFamily.SAMUDRA;
        else if (isSnowdon(model)) return PrinterFamily.SNOWDON;
        else if (isSaddleback(model)) return PrinterFamily.SADDLEBACK;
        else if (isMarish(model)) return PrinterFamily.MARISH;
        else if (isSurfline(model)) return PrinterFamily.SURFLINE;
        else if (isKushaqua(model)) return PrinterFamily.KUSHAQUA;
        else if (isPongo(model)) return PrinterFamily.PONGO;
        else return PrinterFamily.GENERAL;
    }

    /**
     * Each is* method tests its own list regardless of classify's order, so more than one can
     * return true for the same string.
     */
    public boolean isBarolo(String model){
        return containsAnyModel(model,baroloModels);
    }

    public boolean isBombora(String model){
        return containsAnyModel(model,bomboraModels);
    }

    public boolean isBrilinace(String model){
        return containsAnyModel(model,brilinaceModels);
    }

    public boolean isBurgundy(String model){
        return containsAnyModel(model,burgundyModels);
    }

    public boolean isCitara(String model){
        return containsAnyModel(model,citaraModels);
    }

    public boolean isJavelin(String model){
        return containsAnyModel(model,javelinModels);
    }

    public boolean isKaimana(String model){
        return containsAnyModel(model,kaimanaModels);
    }

    public boolean isKushaqua(String model){
        return containsAnyModel(model,kushaquaModels);
    }

    public boolean isLuminance(String model){
        return containsAnyModel(model,luminanceModels);
    }

    public boolean isMamba(String model){
        return containsAnyModel(model,mambaModels);
    }

    public boolean isMambaPlus(String model){
        return containsAnyModel(model,mambaPlusModels);
    }

    public boolean isMarish(String model){
        return containsAnyModel(model,marishModels);
    }

    /**
     * Checks bomboraSeriesModels, not a list named after this method; "B9136" contains no number
     * from any earlier list, so classify reaches this check for it.
     */
    public boolean isPongo(String model){
        return containsAnyModel(model,bomboraSeriesModels);
    }

    public boolean isSaddleback(String model){
        return containsAnyModel(model,saddlebackModels);
    }

    public boolean isSamudra(String model){
        return containsAnyModel(model,samudraModels);
    }

    public boolean isSnowdon(String model){
        return containsAnyModel(model,snowdonModels);
    }

    public boolean isSpyglass(String model){
        return containsAnyModel(model,spyglassModels);
    }

    public boolean isSpyglass70(String model){
        return containsAnyModel(model,spyglass70Models);
    }

    public boolean isSurfline(String model){
        return containsAnyModel(model,surflineModels);
    }

    public boolean isSurge(String model){
        return containsAnyModel(model,surgeModels);
    }

    public boolean isTombolo(String model){
        return containsAnyModel(model,tomboloModels);
    }

    public boolean isTuscany(String model){
        return containsAnyModel(model,tuscanyModels);
    }

    public boolean isTeslaPlus(String model){
        return containsAnyModel(model,teslaPlusModels);
    }





    /**
     * The constants are declared in the same order classify tests them, ending with GENERAL for no
     * match.
     */
    public enum PrinterFamily {
        TESLA_PLUS,
        LUMINANCE,
        JAVELIN,
        MAMBA,
        MAMBA_PLUS,
        BRILINACE,
        BURGUNDY,
        SPYGLASS,
        SPYGLASS70,
        BAROLO,
        CITARA,
        SURGE,
        TUSCANY,
        TOMBOLO,
        BOMBORA,
        KAIMANA,
        SAMUDRA,
        SNOWDON,
        SADDLEBACK,
        MARISH,
        SURFLINE,
        KUSHAQUA,
        PONGO,
        GENERAL
    }
}
