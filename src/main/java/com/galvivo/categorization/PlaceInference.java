/*
 * Guesses room or place categories from free-text place strings and turns them into Selector
 * objects that findValue and collectValues read codes from. resolvePlaces normalizes the text and
 * checks placeCache. On a miss it calls inferPlaceNames, which tokenizes the query, weights its
 * tokens from the "Inverted" resource, and ranks candidate terms through computeTermScores,
 * cosineSimilarity and topEntries. The top five names, plus keyword checks on the raw text, map to
 * fixed SelectorRegistry ids. Every result, empty ones included, is cached, so each normalized
 * string is scored once.
 */
package com.galvivo.categorization;

import android.support.design.b.a_2;
import com.galvivo.tokenizer.StopWordTokenizer;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.util.Selector;
import com.galvivo.model.util.SelectorRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

public final class PlaceInference {

    /**
     * Normalized place string to its resolved selectors; only resolvePlaces reads or writes it and
     * never removes entries, so a string that resolved empty stays empty.
     */
    private static HashMap<String, ArrayList<Selector>> placeCache = new HashMap<>();

    private static String stopWordsFile = "StopWords";

    /**
     * Scores one candidate term against the query vector. For each query word with postings that
     * list the candidate, the posting weight is multiplied by log10(totalDocuments / number of
     * postings) and by the word's query weight. The sum is divided by sqrt(weight) times the norm
     * of the whole query vector. Example: query {cafe: 0.5}, postings "eatingout:2,kitchen:1",
     * totalDocuments 9, weight 4: idf = log10(4.5) ≈ 0.653, numerator ≈ 2 × 0.653 × 0.5 = 0.653,
     * denominator = 2 × 0.5 = 1, score ≈ 0.653.
     */
    private static double cosineSimilarity(HashMap<String, Double> queryVector, String term, HashMap<String, String> postings, Double weight, Double totalDocuments) {

        double numerator = 0.0;
        double denominator2 = 0.0;

        for (Entry<String, Double> entry : queryVector.entrySet()) {
            double docScore = 0.0;
            if (postings.containsKey(entry.getKey())) {
                HashMap<String, Double> postingList = new HashMap<>();
                // Each posting is "term:weight"; a part without a colon or with a non-numeric
                // weight throws here.
                String[] queryParts = postings.get(entry.getKey()).split(",");
                for (String part : queryParts) {
                    String[] termpart = part.split(":");
                    postingList.put(termpart[0], Double.parseDouble(termpart[1]));
                }
                if (postingList.containsKey(term)) {
                    double idf = Math.log10(totalDocuments / queryParts.length);
                    docScore = postingList.get(term) * idf;
                }
                numerator += docScore * entry.getValue();
            }
            // Added for every query word, matched or not, so unmatched words still lower the
            // score.
            denominator2 += Math.pow(entry.getValue(), 2);
        }
        Double denominator1 = weight;
        double denominator = Math.sqrt(denominator1) * Math.sqrt(denominator2);

        return numerator / denominator;
    }

    /**
     * Loads "weights" as tab-separated key/value lines, then scores every candidate with its norm
     * looked up under term + ".poids". A read failure is printed, and scoring goes on with the
     * weights already loaded.
     */
    private static HashMap<String, Double> computeTermScores(HashMap<String, Double> qvector, Set<String> terms, HashMap<String, String> inverted, Double totalDocuments) throws IOException {
        HashMap<String, Double> scores = new HashMap<>();
        HashMap<String, Double> weights = new HashMap<>();
        BufferedReader reader;
        try {
            reader = a_2.session.a("weights");
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] list = line.split("\t");
                    weights.put(list[0], Double.parseDouble(list[1]));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String term : terms) {

            Double weight = weights.get(term + ".poids");
            double score = cosineSimilarity(qvector, term, inverted, weight, totalDocuments);
            scores.put(term, score);
        }
        return scores;
    }

    /**
     * Returns up to top entries, highest value first, each in HashMap entry text form "key=value".
     * Example: {kitchen=0.7, study=0.2} with top 1 gives ["kitchen=0.7"].
     */
    private static ArrayList topEntries(HashMap<?, Double> haschmap, int top) {
        ArrayList<Entry> sortedHaschmap = new ArrayList<>(haschmap.entrySet());
        Collections.sort(sortedHaschmap, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                // Multiplying by -1 reverses the natural Double order; the sort is stable, so ties
                // keep the HashMap iteration order.
                return ((Comparable<Double>) o1.getValue()).compareTo((Double) o2.getValue()) * (-1);
            }
        });

        Iterator it = sortedHaschmap.iterator();
        ArrayList predicted = new ArrayList();
        int i = 0;

        while (it.hasNext() && i < top) {
            String tmp = "" + it.next();
            predicted.add(tmp);
            i += 1;
        }
        return predicted;
    }

    /**
     * Tries the venue's selectors before the schedule place's, in resolution order, and returns
     * the first non-zero firstNonZero(code). Returns 0 when both strings are null or empty or
     * nothing matches.
     */
    public static long findValue(final String schedulePlace, final String venue, final int code) {

        if (venue != null && !venue.isEmpty()) {

            ArrayList<Selector> selectors = resolvePlaces(venue);

            for (Selector selector : selectors) {
                long result = selector.firstNonZero(code);
                if (result != 0) {
                    return result;
                }
            }
        }

        if (schedulePlace != null && !schedulePlace.isEmpty()) {
            ArrayList<Selector> selectors = resolvePlaces(schedulePlace);

            for (Selector selector : selectors) {
                long result = selector.firstNonZero(code);
                if (result != 0) {
                    return result;
                }
            }
        }
        return 0;
    }

    /**
     * Collects every non-zero id from getIdByCode(code), venue first and then schedule place. It
     * keeps first-seen order and drops duplicates. Returns an empty list, never null.
     */
    public static ArrayList<Long> collectValues(final String schedulePlace, final String venue, final int code) {
        ArrayList<Long> ids = new ArrayList<Long>();
        if (venue != null && !venue.isEmpty()) {
            List<Selector> selectors = resolvePlaces(venue);
            for (Selector selector : selectors) {
                List<Long> todoIds = selector.getIdByCode(code);
                for (long id : todoIds) {
                    if (id != 0 && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        if (schedulePlace != null && !schedulePlace.isEmpty()) {
            List<Selector> selectors = resolvePlaces(schedulePlace);
            for (Selector selector : selectors) {
                List<Long> todoIds = selector.getIdByCode(code);
                for (long id : todoIds) {
                    if (id != 0 && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Selectors can repeat in the result: a predicted "work" and the exact text "work" each add id
     * 15.
     */
    private static ArrayList<Selector> resolvePlaces(final String place) {

        // Lowercases with Locale.US and drops ';' and ',' so variants share one cache key: "Home;
        // Kitchen" becomes "home kitchen".
        final String strippedPlace = place.toLowerCase(Locale.US).replace(";", "").replace(",", "");

        final ArrayList<Selector> cached = placeCache.get(strippedPlace);
        if (cached != null) {
            return cached;
        }

        // Null only when inferPlaceNames hits an IOException in its outer try. The keyword checks
        // below are then skipped as well, and an empty list is cached.
        ArrayList<String> placeIDs = inferPlaceNames(strippedPlace);

        if (placeIDs != null) {
            final ArrayList<Selector> results = new ArrayList<>(placeIDs.size());

            for (String item : placeIDs) {
                // Predictions arrive as "name=score" from topEntries; only the name is kept, and
                // names matching no branch add nothing.
                item = item.split("=")[0];

                if (StringMathUtil.equalsIgnoreCaseNullable(item,"bedroom")) {
                    Selector selector = SelectorRegistry.getOrCreate(1000);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"eatingout")) {
                    Selector selector = SelectorRegistry.getOrCreate(1);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"kitchen")) {
                    Selector selector = SelectorRegistry.getOrCreate(1001);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"livingroom")) {
                    Selector selector = SelectorRegistry.getOrCreate(1002);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"study")) {
                    Selector selector = SelectorRegistry.getOrCreate(6);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"partyplace")) {
                    Selector selector = SelectorRegistry.getOrCreate(14);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"work")) {
                    Selector selector = SelectorRegistry.getOrCreate(15);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"sport")) {
                    Selector selector = SelectorRegistry.getOrCreate(3);
                    results.add(selector);
                }
                else if (StringMathUtil.equalsIgnoreCaseNullable(item,"bathroom")) {
                    Selector selector = SelectorRegistry.getOrCreate(1003);
                    results.add(selector);
                }
            }

            // Only the first matching check adds a selector. "home", "park" and "shop" match
            // anywhere in the text, while "work", "office", "garden" and "jardin" must be the
            // whole string, so "home office" adds only id 45.
            if (strippedPlace.contains("home")) {
                Selector selector = SelectorRegistry.getOrCreate(45);
                results.add(selector);
            }
            else if (StringMathUtil.equalsIgnoreCaseNullable(strippedPlace, "work")) {
                Selector selector = SelectorRegistry.getOrCreate(15);
                results.add(selector);
            }
            else if (StringMathUtil.equalsIgnoreCaseNullable(strippedPlace, "office")) {
                Selector selector = SelectorRegistry.getOrCreate(15);
                results.add(selector);
            }
            else if (StringMathUtil.equalsIgnoreCaseNullable(strippedPlace, "garden")) {
                Selector selector = SelectorRegistry.getOrCreate(1004);
                results.add(selector);
            }
            else if (StringMathUtil.equalsIgnoreCaseNullable(strippedPlace, "jardin")) {
                Selector selector = SelectorRegistry.getOrCreate(1004);
                results.add(selector);
            }
            else if (strippedPlace.contains("park")) {
                Selector selector = SelectorRegistry.getOrCreate(16);
                results.add(selector);
            }
            else if (strippedPlace.contains("shop")) {
                Selector selector = SelectorRegistry.getOrCreate(2);
                results.add(selector);
            }

            placeCache.put(strippedPlace, results);
            return results;
        } else {
            final ArrayList<Selector> empty = new ArrayList<>(0);
            placeCache.put(strippedPlace, empty);
            return empty;
        }
    }

    /**
     * Gives each query token weight 1.0. For each token found in "Inverted" lines (term, count,
     * postings), it stores the postings and sets the weight to log10(docs / count), e.g. count 3
     * gives log10(3) ≈ 0.477. Every term named in those postings becomes a candidate, and the five
     * best are returned.
     */
    public static ArrayList<String> inferPlaceNames(String query) {
        HashMap<String, Double> qvector;
        Set<String> terms;
        HashMap<String, String> inverted;
        Double docs = 9.0;
        try {

            qvector = new HashMap<>();

            final StopWordTokenizer tokenizer = new StopWordTokenizer(stopWordsFile);
            final ArrayList<String> split = tokenizer.tokenize(query.toLowerCase());
            for (String term : split) {
                qvector.put(term, 1.0);
            }
            terms = new HashSet<>();
            inverted = new HashMap<>();

            BufferedReader reader;
            try {
                reader = a_2.session.a("Inverted");
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] list = line.split("\t");
                        if (list.length == 3) {
                            if (qvector.containsKey(list[0])) {
                                inverted.put(list[0], list[2]);
                                Double idf = Math.log10(docs / Double.parseDouble(list[1]));
                                qvector.put(list[0], idf);
                            }
                        }
                    }

                    for (Entry<String, String> entry : inverted.entrySet()) {
                        String[] parts = entry.getValue().split(",");
                        for (String part : parts) {
                            String[] termpart = part.split(":");
                            terms.add(termpart[0]);
                        }
                    }
                } finally {
                    reader.close();
                }

            } catch (IOException e) {
                // After a read failure, scoring still runs on whatever was loaded; with no
                // candidates the result is an empty list, not null.
                System.out.println("Erreur --" + e.toString());
            }
            HashMap<String, Double> scores = computeTermScores(qvector, terms, inverted, docs);

            ArrayList predicted = topEntries(scores, 5);

            return predicted;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
