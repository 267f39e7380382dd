/*
 * Turns a swipe path, given as the keys crossed in order, into a word from a list the caller
 * supplies. getBestMatch keeps the first key, then grows prefixes level by level by appending
 * later keys, and drops any prefix that no listed word starts with. A prefix that reaches the
 * final key is a full result. The returned word and getSuggestionList both read fields set by the
 * last getBestMatch call.
 */
package obtemex.tamil.input.keyboard.my_utils;

import java.util.ArrayList;
import java.util.HashSet;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_SwipeMatcher {

    private ArrayList<String> listOfMatchingWords;
    public String longestString = "";
    ArrayList<String> finalResults = new ArrayList<>();
    public String[] dict;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_SwipeMatcher(String[] dict) {
        this.dict = dict;
        // An empty dict throws here, and dict[0] stays the result until a match replaces it.
        longestString = this.dict[0];
    }

    char[] input;
    String first, last;
    int i;

    public String getBestMatch(ArrayList<String> listOfMatchingWords, int size, char[] charArray) {
        input = charArray;
        this.listOfMatchingWords = listOfMatchingWords;
        first = "" + input[0];
        last = "" + input[input.length - 1];

        ArrayList<Candidate> matchedLevel1StringList = new ArrayList<>();
        for (i = 1; i < input.length; i++) {
            // Level-one pairs must also belong to a word that ends on the last key, so for keys
            // h,e,l,l,o only words ending in o qualify.
            if (checkPossible((first + input[i]).toCharArray())) {
                boolean listed = false;
                for (Candidate model : matchedLevel1StringList)
                    listed = listed || model.word.equals(first + input[i]);
                if (!listed) {
                    matchedLevel1StringList.add(new Candidate(first + input[i], i));
                }
            }
        }
        finalResults.clear();
        if (matchedLevel1StringList.size() > 0) {
            extendCandidates(matchedLevel1StringList);
        }

        // If no level-one pair matched, longestString keeps its value from the previous call.
        return this.longestString;
    }

    private void extendCandidates(ArrayList<Candidate> matchedLevel1StringList) {
        ArrayList<Candidate> nextLevelList = new ArrayList<>();
        for (Candidate list1 : matchedLevel1StringList) {
            // A candidate whose last key is the final key is complete. The others try each later
            // key, so keys are used in order and each index at most once.
            if (list1.position + 1 != input.length) {
                for (int i = list1.position + 1; i < input.length; i++) {
                    if (checkPossible((list1.word + input[i]).toCharArray(), false)) {
                        nextLevelList.add(new Candidate((list1.word + input[i]), i));
                    }
                }
            } else {
                finalResults.add(list1.word);
            }
        }
        if (nextLevelList.size() >= 1) {
            extendCandidates(nextLevelList);
        } else if (finalResults.size() > 0) {
            // Swiping h,e,l,l,o over [hello] grows he, hel twice, hell, then hello on the last
            // key, which becomes the result.
            longestString = finalResults.get(finalResults.size() - 1);
        } else {
            // With no complete word, the first candidate of the deepest level reached wins, and
            // that level becomes the suggestion list.
            longestString = matchedLevel1StringList.get(0).word;
            for(Candidate candidate : matchedLevel1StringList){
                finalResults.add(candidate.word);
            }
        }
    }

    private boolean checkPossible(char[] wordsIs) {
        boolean isContain = false;
        int size = wordsIs.length;
        String wordIs = "";
        for (int i = 0; i < size; i++) {
            wordIs = wordIs + wordsIs[i];
        }
        for (String list : listOfMatchingWords) {
            if (list.startsWith(wordIs) && list.endsWith(last)) {
                isContain = true;
            } else isContain = false;
            if (isContain) break;
        }
        return isContain;
    }

    private boolean checkPossible(char[] wordsIs, boolean isLast) {
        boolean isContain = false;
        int size = wordsIs.length;
        String wordIs = "";
        for (int i = 0; i < size; i++) {
            wordIs = wordIs + wordsIs[i];
        }
        for (String list : listOfMatchingWords) {
            isContain = list.startsWith(wordIs);
            if (isContain) break;
        }
        return isContain;
    }

    public ArrayList<String> getSuggestionList() {
        if(finalResults != null) {
            HashSet<String> hashSet = new HashSet<String>();
            // The HashSet removes duplicates, such as a word reached along two paths, but the
            // order is lost.
            hashSet.addAll(finalResults);
            finalResults.clear();
            finalResults.addAll(hashSet);
            return finalResults;
        }else
            return finalResults;
    }


    public class Candidate {
        public String word;
        public int position;

        public Candidate(String word, int position) {
            this.word = word;
            this.position = position;
        }
    }
}
