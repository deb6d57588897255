package org.welrezo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Small helpers of the list screens (Kotlin-style: called through Helpers.Companion). */
public class Helpers {

    public static final Companion Companion = new Companion();

    public static class Companion {

        /**
         * Maps each index of the alphabet labels to the index of the first section that starts with
         * that label ("#": with no letter), or, when none does, to the one found for the label
         * before it (0 at first), so a fast-scroll index always lands on a section.
         */
        public HashMap<Integer, Integer> sectionsHelper(List<String> sections, ArrayList<String> alphabet) {
            HashMap<Integer, Integer> translator = new HashMap<>();
            int found = 0;
            for (int i = 0; i < alphabet.size(); i++) {
                String label = alphabet.get(i);
                for (int s = 0; s < sections.size(); s++) {
                    String section = sections.get(s);
                    if (label.equals("#") ? section.isEmpty() || !Character.isLetter(section.charAt(0))
                            : section.toUpperCase().startsWith(label)) {
                        found = s;
                        break;
                    }
                }
                translator.put(i, found);
            }
            return translator;
        }
    }
}
